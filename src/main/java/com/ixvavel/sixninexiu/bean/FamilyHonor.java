/*
 * Keeps one family's six member titles as the separate strings l1 to l6, alongside the family id,
 * the title now in force and a modify flag. Each field is read and written through its own getter
 * and setter with no checks.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * A family's member titles for levels l1 to l6, the current one (now) and whether they may still
 * be modified.
 */
public class FamilyHonor implements Serializable {
    private String family_id;
    private String now;
    /**
     * Defaults to false when it is never set.
     */
    private boolean modify;
    /**
     * The titles are six fields rather than a list, so code that picks a title by level must
     * branch on the level itself; there is no indexed getter.
     */
    private String l1, l2, l3, l4, l5, l6;

    public String getFamily_id() { return family_id; }
    public void setFamily_id(String family_id) { this.family_id = family_id; }
    public String getNow() { return now; }
    public void setNow(String now) { this.now = now; }
    public boolean isModify() { return modify; }
    public void setModify(boolean modify) { this.modify = modify; }
    public String getL1() { return l1; }
    public void setL1(String l1) { this.l1 = l1; }
    public String getL2() { return l2; }
    public void setL2(String l2) { this.l2 = l2; }
    public String getL3() { return l3; }
    public void setL3(String l3) { this.l3 = l3; }
    public String getL4() { return l4; }
    public void setL4(String l4) { this.l4 = l4; }
    public String getL5() { return l5; }
    public void setL5(String l5) { this.l5 = l5; }
    public String getL6() { return l6; }
    public void setL6(String l6) { this.l6 = l6; }
}
