/*
 * Holds one system message; unlike most beans in this package, id, type and status are ints and
 * createtime a long, so they default to 0 rather than null when unset.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A system message from push, kept in the local database.
 */
public class SysMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int defaulting to 0, so an unset id cannot be told apart from a message whose id is 0.
     */
    private int id;
    private String title;
    private String txt;
    private String image;
    private String androidurl;
    private String userid;
    private int type;
    /**
     * A long, so epoch millis fit; an int tops out at 2147483647, which is under a month of
     * milliseconds.
     */
    private long createtime;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndroidurl() {
        return androidurl;
    }

    public void setAndroidurl(String androidurl) {
        this.androidurl = androidurl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
