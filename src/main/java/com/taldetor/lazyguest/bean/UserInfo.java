/*
 * Holds the signed-in user's profile and money totals as twenty-three String fields with getter
 * and setter pairs. LazyguestApplication stores an instance as JSON in SharedPreferences and
 * parses it back on start, so each property with a getter and setter becomes a key of that stored
 * JSON. Renaming an accessor changes the key, and data saved under the old key is no longer read
 * into the renamed property.
 */
package com.taldetor.lazyguest.bean;

import java.io.Serializable;

/**
 * The signed-in user; money as strings like "12.50", creationDate epoch millis.
 */
public class UserInfo implements Serializable {

    /**
     * Fixed at 1L for Java serialization; the JSON copy kept by LazyguestApplication does not
     * depend on it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept here as well as in the separate userid preference; LazyguestApplication saves the two
     * under different keys, and nothing here keeps them equal.
     */
    private String id;
    private String name;
    private String mobile;
    private String avatar;
    private String qrcodeurl;
    private String level;
    /**
     * A count held as text; Integer.parseInt gives the number, and null or "" throws
     * NumberFormatException.
     */
    private String redbagnum;
    /**
     * Epoch millis as text; Long.parseLong turns it into a long, for example "1000" into 1000 ms.
     */
    private String creationDate;
    /**
     * Money fields keep exact text such as "12.50"; new BigDecimal("12.50") keeps both decimals,
     * whereas double arithmetic can drift, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private String nowtotalrmb;
    private String nowtotalicebuyrmb;
    /**
     * The total fields and the today_ fields are stored as given; nothing here adds the today
     * amounts into the totals or checks that the parts sum to totalrmb.
     */
    private String totalrmb;
    private String totalinvitermb;
    private String totalbuyrmb;
    private String totalredbagrmb;
    private String totalconsrmb;
    private String totalwithinrmb;
    /**
     * Underscore names like today_rmb stay in the accessors getToday_rmb and setToday_rmb, so the
     * stored JSON key is today_rmb.
     */
    private String today_rmb;
    private String today_invitermb;
    private String today_buyrmb;
    private String today_redbagrmb;
    private String today_icebuyrmb;
    private String today_consrmb;
    private String today_withinrmb;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRedbagnum() {
        return redbagnum;
    }

    public void setRedbagnum(String redbagnum) {
        this.redbagnum = redbagnum;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getNowtotalrmb() {
        return nowtotalrmb;
    }

    public void setNowtotalrmb(String nowtotalrmb) {
        this.nowtotalrmb = nowtotalrmb;
    }

    public String getNowtotalicebuyrmb() {
        return nowtotalicebuyrmb;
    }

    public void setNowtotalicebuyrmb(String nowtotalicebuyrmb) {
        this.nowtotalicebuyrmb = nowtotalicebuyrmb;
    }

    public String getTotalrmb() {
        return totalrmb;
    }

    public void setTotalrmb(String totalrmb) {
        this.totalrmb = totalrmb;
    }

    public String getTotalinvitermb() {
        return totalinvitermb;
    }

    public void setTotalinvitermb(String totalinvitermb) {
        this.totalinvitermb = totalinvitermb;
    }

    public String getTotalbuyrmb() {
        return totalbuyrmb;
    }

    public void setTotalbuyrmb(String totalbuyrmb) {
        this.totalbuyrmb = totalbuyrmb;
    }

    public String getTotalredbagrmb() {
        return totalredbagrmb;
    }

    public void setTotalredbagrmb(String totalredbagrmb) {
        this.totalredbagrmb = totalredbagrmb;
    }

    public String getTotalconsrmb() {
        return totalconsrmb;
    }

    public void setTotalconsrmb(String totalconsrmb) {
        this.totalconsrmb = totalconsrmb;
    }

    public String getTotalwithinrmb() {
        return totalwithinrmb;
    }

    public void setTotalwithinrmb(String totalwithinrmb) {
        this.totalwithinrmb = totalwithinrmb;
    }

    public String getToday_rmb() {
        return today_rmb;
    }

    public void setToday_rmb(String today_rmb) {
        this.today_rmb = today_rmb;
    }

    public String getToday_invitermb() {
        return today_invitermb;
    }

    public void setToday_invitermb(String today_invitermb) {
        this.today_invitermb = today_invitermb;
    }

    public String getToday_buyrmb() {
        return today_buyrmb;
    }

    public void setToday_buyrmb(String today_buyrmb) {
        this.today_buyrmb = today_buyrmb;
    }

    public String getToday_redbagrmb() {
        return today_redbagrmb;
    }

    public void setToday_redbagrmb(String today_redbagrmb) {
        this.today_redbagrmb = today_redbagrmb;
    }

    public String getToday_icebuyrmb() {
        return today_icebuyrmb;
    }

    public void setToday_icebuyrmb(String today_icebuyrmb) {
        this.today_icebuyrmb = today_icebuyrmb;
    }

    public String getToday_consrmb() {
        return today_consrmb;
    }

    public void setToday_consrmb(String today_consrmb) {
        this.today_consrmb = today_consrmb;
    }

    public String getToday_withinrmb() {
        return today_withinrmb;
    }

    public void setToday_withinrmb(String today_withinrmb) {
        this.today_withinrmb = today_withinrmb;
    }
}
