/*
 * Holds one advertisement as six String fields with getter and setter pairs; nothing here checks
 * type, so a value other than "1" or "2", or a null link or goodsid, passes through unchanged.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * An advertisement: an image with text; type "1" opens link, type "2" opens the good goodsid.
 */
public class Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String imgurl;
    private String txt;
    /**
     * Kept as a String, so match it with equals, as in "1".equals(type), not with ==; a number 1
     * never equals it.
     */
    private String type;
    private String link;
    private String goodsid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
