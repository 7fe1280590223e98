/*
 * Holds one team member as five String fields with getter and setter pairs, left null until set.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A member of the user's team; time is epoch millis.
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String level;
    /**
     * The mobile number stays a String, so leading zeros or a plus sign survive, which a number
     * type would drop.
     */
    private String mobile;
    private String name;
    /**
     * Parse with Long.parseLong before formatting; null throws NumberFormatException.
     */
    private String time;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
