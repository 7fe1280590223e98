/*
 * Holds one commission row as six String fields with getter and setter pairs, none of them parsed
 * or checked here.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A commission earned from a team member's purchase; time is epoch millis.
 */
public class Commission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String level;
    private String name;
    /**
     * The amount is text, so sums need parsing first; compared as text, "9.50" sorts after "10.00"
     * because '9' follows '1'.
     */
    private String rmb;
    /**
     * Being a String, time needs Long.parseLong before use, which throws NumberFormatException on
     * null or non-digit text.
     */
    private String time;
    private String type;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
