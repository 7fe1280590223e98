/*
 * Holds only the province list; it stays null when unset, so callers check it before looping.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The root of assets/city.json: the provinces.
 */
public class ProvinceCity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Province> list;

    public List<Province> getList() {
        return list;
    }

    public void setList(List<Province> list) {
        this.list = list;
    }
}
