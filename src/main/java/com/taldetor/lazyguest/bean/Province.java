/*
 * Holds one province: an id, a name and the list of its City entries, the middle level between
 * ProvinceCity and City.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities (assets/city.json).
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String cityname;
    /**
     * Null until set, so a province without a list has no cities rather than an empty list.
     */
    private List<City> list;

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

    public List<City> getList() {
        return list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }
}
