/*
 * Holds one good as ten String fields with getter and setter pairs; stock, prices and sales count
 * stay text and are neither parsed nor checked here.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * A good for sale; extra holds the specs separated by ';', nownum the stock.
 */
public class Good implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    private String intro;
    /**
     * Kept as one String; nothing here splits it, so "a;b" only yields the two specs a and b once
     * a caller splits on ';'.
     */
    private String extra;
    /**
     * Stock as text: Integer.parseInt("0") gives 0, while null or "" throws NumberFormatException,
     * so a missing value needs handling before parsing.
     */
    private String nownum;
    private String nowprice;
    /**
     * Prices are text too, so compare them as numbers: as text, "9.90" sorts after "10.00".
     */
    private String oldprice;
    private String day;
    private String sellnum;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNownum() {
        return nownum;
    }

    public void setNownum(String nownum) {
        this.nownum = nownum;
    }

    public String getNowprice() {
        return nowprice;
    }

    public void setNowprice(String nowprice) {
        this.nowprice = nowprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSellnum() {
        return sellnum;
    }

    public void setSellnum(String sellnum) {
        this.sellnum = sellnum;
    }
}
