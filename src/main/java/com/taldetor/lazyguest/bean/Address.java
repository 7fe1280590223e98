/*
 * Holds one delivery address as six String fields with getter and setter pairs; each field stays
 * null until its setter runs, and nothing here checks them.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class Address implements Serializable {

    /**
     * Fixed at 1L so Java serialization treats later compatible edits of the class as the same
     * version.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The underscore stays in getPerson_name and setPerson_name, so the bean property is named
     * person_name.
     */
    private String person_name;
    private String tel;
    private String address;
    private String shengid;
    private String cityid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShengid() {
        return shengid;
    }

    public void setShengid(String shengid) {
        this.shengid = shengid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
}
