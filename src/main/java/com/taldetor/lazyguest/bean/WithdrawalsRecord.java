/*
 * Holds one withdrawal request as ten String fields with getter and setter pairs, including the
 * card details, amount, state and three times; no field is parsed or checked here.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A withdrawal request; time is epoch millis.
 */
public class WithdrawalsRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String cardname;
    /**
     * The card number stays a String, keeping leading zeros and lengths beyond what a long holds,
     * since a long stops at 19 digits.
     */
    private String cardno;
    private String cardtype;
    /**
     * errormsg and finishtime are set independently of state; nothing here ties a state value to
     * which of them is filled.
     */
    private String errormsg;
    private String finishtime;
    private String opertime;
    private String rmb;
    private String state;
    /**
     * time needs Long.parseLong before use, which throws NumberFormatException on null.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getOpertime() {
        return opertime;
    }

    public void setOpertime(String opertime) {
        this.opertime = opertime;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
