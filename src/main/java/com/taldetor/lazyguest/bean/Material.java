/*
 * Holds one piece of share material: an image address, its text and a web address, all Strings
 * with getter and setter pairs that stay null until set.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * Promotion material to share.
 */
public class Material implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgurl;
    private String txt;
    private String weburl;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
