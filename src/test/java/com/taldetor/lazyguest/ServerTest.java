package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.math.BigDecimal;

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
        assertEquals(0, call("m=1510&type=0&curpage=3").getJSONArray("list").size());
    }

    @Test
    public void commissionsAreFilteredByLevelAndRangeAndSummedPerLevel() {
        String auth = signIn();
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        JSONObject all = call("m=1780&level=1&curpage=1&starttime=0&endtime=0&" + auth);
        JSONObject recent = call("m=1780&level=1&curpage=1&starttime=" + (now - 2 * day) + "&endtime=" + now + "&" + auth);
        JSONObject levelTwo = call("m=1780&level=2&curpage=1&starttime=" + (now - 2 * day) + "&endtime=" + now + "&" + auth);

        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : recent.getJSONArray("list")) {
            JSONObject c = (JSONObject) o;
            assertEquals("1", c.getString("level"));
            long time = Long.parseLong(c.getString("time"));
            assertEquals(true, time >= now - 2 * day && time <= now);
            sum = sum.add(new BigDecimal(c.getString("rmb")));
        }
        assertEquals(true, recent.getJSONArray("list").size() < all.getJSONArray("list").size());
        assertEquals(sum.setScale(2).toString(), recent.getString("rmb1"));
        assertEquals(recent.getString("rmb2"), levelTwo.getString("rmb2"));
        for (Object o : levelTwo.getJSONArray("list")) {
            assertEquals("2", ((JSONObject) o).getString("level"));
        }
    }

    @Test
    public void aWrongTokenAndAnUnknownCallAreRefused() {
        signIn();
        JSONObject wrongToken = call("m=200&userid=10001&token=nope");
        assertEquals(2, wrongToken.getIntValue("code"));
        assertEquals("登录已失效，请重新登录", wrongToken.getString("msg"));
        JSONObject unknown = call("m=9999");
        assertEquals(1, unknown.getIntValue("code"));
        assertEquals("未知的请求", unknown.getString("msg"));
    }
}
