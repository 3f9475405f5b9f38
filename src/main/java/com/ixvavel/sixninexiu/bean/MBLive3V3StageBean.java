/*
 * Holds a stage update: a message, a team string, a uid string and an int type. All members are
 * plain accessors.
 */
package com.ixvavel.sixninexiu.bean;

public class MBLive3V3StageBean {


    /**
     * message : 蓝队   更新队长了   蓝队   更新队长了   蓝队   更新队长了
     * succTeam :
     * succUid :
     * type : 6
     */

    private String message;
    /**
     * Strings are null when unset, so readers should test them before use.
     */
    private String succTeam;
    private String succUid;
    private int type;

    public String getMessage() {
        return message;
    }

    public String getSuccTeam() {
        return succTeam;
    }

    public String getSuccUid() {
        return succUid;
    }

    public int getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccTeam(String succTeam) {
        this.succTeam = succTeam;
    }

    public void setSuccUid(String succUid) {
        this.succUid = succUid;
    }

    public void setType(int type) {
        this.type = type;
    }

}
