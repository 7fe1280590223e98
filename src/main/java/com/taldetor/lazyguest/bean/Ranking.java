/*
 * Holds one ranking row as six String fields with getter and setter pairs, none parsed or checked
 * here.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A row of a ranking list.
 */
public class Ranking implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String level;
    private String name;
    /**
     * nowscore, total_mannum and totalrmb are numbers as text, so sorting by them needs parsing:
     * as text, "9" sorts after "10".
     */
    private String nowscore;
    /**
     * The underscore stays in getTotal_mannum and setTotal_mannum, so the bean property is named
     * total_mannum.
     */
    private String total_mannum;
    private String totalrmb;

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

    public String getNowscore() {
        return nowscore;
    }

    public void setNowscore(String nowscore) {
        this.nowscore = nowscore;
    }

    public String getTotal_mannum() {
        return total_mannum;
    }

    public void setTotal_mannum(String total_mannum) {
        this.total_mannum = total_mannum;
    }

    public String getTotalrmb() {
        return totalrmb;
    }

    public void setTotalrmb(String totalrmb) {
        this.totalrmb = totalrmb;
    }
}
