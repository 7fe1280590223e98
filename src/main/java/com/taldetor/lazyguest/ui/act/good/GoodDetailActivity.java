/*
 * Shows one good fetched by the id in the "goodid" extra and hands it to the buy screen. onCreate
 * sends request 1511, and onRequestSuccess keeps the parsed Good in the good field and fills the
 * views from it. The buy button passes that same field to GoodBuyActivity with request code 101,
 * and a RESULT_OK coming back closes this screen as well.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.common.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情: loads the good of the "goodid" extra; buying goes on in GoodBuyActivity.
 */
public class GoodDetailActivity extends BaseActivity {

    @ViewInject(R.id.pic)
    private ImageView picView;
    @ViewInject(R.id.name)
    private TextView nameText;
    @ViewInject(R.id.price)
    private TextView priceText;
    @ViewInject(R.id.price_old)
    private TextView oldPriceText;
    @ViewInject(R.id.stock)
    private TextView stockText;
    @ViewInject(R.id.spec)
    private TextView specText;
    @ViewInject(R.id.intro)
    private TextView introText;

    /**
     * Null until the 1511 reply arrives; the buy button reads it as it is at click time.
     */
    private Good good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        setTitle("商品详情");
        // Must follow setContentView, because the @ViewInject fields are looked up in the inflated
        // layout.
        ViewUtils.inject(this);
        Map<String, String> map = new HashMap<>();
        map.put("m", "1511");
        map.put("id", getIntent().getStringExtra("goodid"));
        // The reply handler does not check the request code, since 1511 is the only request this
        // screen sends.
        sendRequest(ApiUrls.GOODS_URL, map, 1511, true);
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        good = JSON.parseObject(json, new TypeReference<RespObjectData<Good>>() {
        }).getObj();
        // The image field may hold several URLs joined by ';' and only the first is shown:
        // "a.jpg;b.jpg" shows "a.jpg", and a value without ';' is shown whole.
        ImageLoader.display(this, picView, good.getImage().split(";")[0]);
        nameText.setText(good.getName());
        priceText.setText("￥" + good.getNowprice());
        oldPriceText.setText("￥" + good.getOldprice());
        // Draws a line through the old price so it reads as crossed out next to the current one.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        stockText.setText("库存：" + good.getNownum());
        // Semicolons in the spec become spaces, so "red;XL" shows as "规格：red XL".
        specText.setText("规格：" + good.getExtra().replace(';', ' '));
        introText.setText(good.getIntro());
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.btn_buy) {
            // Before the good has loaded, the buy screen gets none and closes itself.
            startActivityForResult(new Intent(this, GoodBuyActivity.class).putExtra("good", good), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, which works because request 101 is the only one started
        // here; an OK from the buy screen returns the user past this detail.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
