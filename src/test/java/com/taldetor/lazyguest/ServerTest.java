/*
 * Checks the local server's paging and error replies, on which the main screen tests rely. There
 * are 13 goods, 10 per page, and total gives the number of pages, 2. A wrong token gets code 2 and
 * an unknown call code 1.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * The stand-in server's rules that the main screen rests on.
 */
public class ServerTest extends AppTest {

    @Test
    public void goodsArePagedAndTotalIsThePageCount() {
        JSONObject first = call("m=1510&type=0&curpage=1");
        JSONObject second = call("m=1510&type=0&curpage=2");
        assertEquals(2, first.getIntValue("total"));
        assertEquals(10, first.getJSONArray("list").size());
        assertEquals(3, second.getJSONArray("list").size());
        // Past the last page the list is empty rather than an error.
        assertEquals(0, call("m=1510&type=0&curpage=3").getJSONArray("list").size());
    }

    @Test
    public void aWrongTokenAndAnUnknownCallAreRefused() {
        signIn();
        // The user exists after signIn, so code 2 comes from the bad token alone.
        JSONObject wrongToken = call("m=200&userid=10001&token=nope");
        assertEquals(2, wrongToken.getIntValue("code"));
        assertEquals("登录已失效，请重新登录", wrongToken.getString("msg"));
        JSONObject unknown = call("m=9999");
        assertEquals(1, unknown.getIntValue("code"));
        assertEquals("未知的请求", unknown.getString("msg"));
    }
}
