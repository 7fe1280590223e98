/*
 * Generic wrapper for one list reply; T is erased at runtime, so whoever fills list must be given
 * the concrete element type. The four sums start as "0", so replies without them read as zero
 * instead of null.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A list reply of the backend: code (0 ok), msg, list, total (the page count) and,
 * for the commission call, each level's sum rmb1, rmb2, rmb3 and rmb99.
 */
public class RespListData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so a reply that omits code leaves it at 0.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply has no list, which differs from an empty list; check for both before
     * reading entries.
     */
    private List<T> list;
    private int total;
    /**
     * A setter call with null replaces the "0" default, so null can still appear here.
     */
    private String rmb1 = "0";
    private String rmb2 = "0";
    private String rmb3 = "0";
    private String rmb99 = "0";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRmb1() {
        return rmb1;
    }

    public void setRmb1(String rmb1) {
        this.rmb1 = rmb1;
    }

    public String getRmb2() {
        return rmb2;
    }

    public void setRmb2(String rmb2) {
        this.rmb2 = rmb2;
    }

    public String getRmb3() {
        return rmb3;
    }

    public void setRmb3(String rmb3) {
        this.rmb3 = rmb3;
    }

    public String getRmb99() {
        return rmb99;
    }

    public void setRmb99(String rmb99) {
        this.rmb99 = rmb99;
    }
}
