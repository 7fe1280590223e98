/*
 * Holds one city as an id and a name, both Strings left null until set; Province keeps a list of
 * these.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A city of a province (assets/city.json).
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String cityname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
