package com.taldetor.lazyguest.common;

/**
 * Server addresses. The server runs on this machine; its port comes from the setting
 * (system property) lazyguest.port, the same one the server reads.
 */
public class ApiUrls {

    public static final String BASE_URL = "http://localhost:" + System.getProperty("lazyguest.port", "8765") + "/";

    public static final String API_URL = BASE_URL + "api.do";
    public static final String USER_URL = BASE_URL + "user.do";
    public static final String GOODS_URL = BASE_URL + "goods.do";
}
