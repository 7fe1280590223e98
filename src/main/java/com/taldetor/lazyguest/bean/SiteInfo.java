/*
 * Holds one pickup site as an id, a name and an address, all Strings with getter and setter pairs
 * that stay null until set.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A pickup site.
 */
public class SiteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
