/*
 * Holds one red bag as eight String fields with getter and setter pairs; state codes and times are
 * kept as text, and nothing here compares endtime with the clock or moves redbagstate on.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A red bag; redbagstate 0 unopened, 1 opened, 2 expired; times are epoch millis.
 */
public class Redbag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String createtime;
    private String endtime;
    private String goodsname;
    private String level;
    /**
     * createtime, endtime and opentime need Long.parseLong before use, and parsing a null or empty
     * value throws NumberFormatException.
     */
    private String opentime;
    /**
     * Match with equals on the String codes, such as "2".equals(redbagstate), which is false
     * rather than throwing when the field is null.
     */
    private String redbagstate;
    private String rmb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getRedbagstate() {
        return redbagstate;
    }

    public void setRedbagstate(String redbagstate) {
        this.redbagstate = redbagstate;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }
}
