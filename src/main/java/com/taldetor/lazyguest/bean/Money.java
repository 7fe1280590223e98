package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * An amount offered for a choice (e.g. a withdrawal amount button), with its checked flag.
 */
public class Money implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rmb;
    private boolean check;

    public Money() {
    }

    public Money(String rmb, boolean check) {
        this.rmb = rmb;
        this.check = check;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public boolean isCheck() {
        return check;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }
}
