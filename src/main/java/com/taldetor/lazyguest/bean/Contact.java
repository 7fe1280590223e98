/*
 * Holds one phone contact as three Strings with getter and setter pairs.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A phone contact, with the letter it is sorted under.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    /**
     * Not derived from name here; whoever builds the contact must set it, or it stays null and any
     * sort by it has to cope with null.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
