/*
 * Mutable holder pairing an int code with a String label; the constructor takes the code first and
 * then the label, the reverse of the field declaration order.
 */
package com.ixvavel.sixninexiu.common.pair;

public class TaggedValue {
    private String label;
    private int code;

    public TaggedValue(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
