/*
 * Holds one order as seventeen String fields with getter and setter pairs, covering the good, its
 * quantity and price, payment, delivery and several times. Nothing here derives one field from
 * another, so total is stored as given rather than computed from price and num, and state is not
 * checked against the listed codes.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * An order of a good; state 0 cancelled, 1 awaiting payment, 2 paid, 3 shipped, 4 received.
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String address;
    /**
     * The time fields are Strings with no format fixed here, so parsing them is left to whoever
     * reads them.
     */
    private String arrivetime;
    /**
     * Underscore names such as courier_sn, goods_image, goods_name, order_sn and shop_name are
     * kept in the accessors, so each bean property keeps that exact name.
     */
    private String courier_sn;
    private String couriertime;
    private String createtime;
    private String goods_image;
    private String goods_name;
    private String num;
    private String order_sn;
    private String paytype;
    /**
     * price and num are text; computing price times num, for example "2.50" times "3" giving 7.50,
     * needs both parsed first, and BigDecimal avoids binary rounding of money.
     */
    private String price;
    private String selectextra;
    private String shop_name;
    private String starttime;
    /**
     * Compare with equals on the String codes: "1".equals(state) is false when state is null,
     * whereas state.equals("1") throws NullPointerException.
     */
    private String state;
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }

    public String getCourier_sn() {
        return courier_sn;
    }

    public void setCourier_sn(String courier_sn) {
        this.courier_sn = courier_sn;
    }

    public String getCouriertime() {
        return couriertime;
    }

    public void setCouriertime(String couriertime) {
        this.couriertime = couriertime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSelectextra() {
        return selectextra;
    }

    public void setSelectextra(String selectextra) {
        this.selectextra = selectextra;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
