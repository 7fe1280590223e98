/*
 * Holds one profit record as a name, an amount and a time, all Strings with getter and setter
 * pairs.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A profit record; time is epoch millis.
 */
public class Profit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Text amount; parse before adding, since "1.5" + "2" on Strings concatenates to "1.52".
     */
    private String rmb;
    private String time;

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
}
