/*
 * Opens one red bag. The Redbag passed in the intent supplies the name and id, and the open button
 * sends request 1801 with that id. The reply's rmb amount is written on every wheel label, the
 * button is disabled, and the result is set to OK for the caller.
 */
package com.taldetor.lazyguest.ui.act.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Redbag;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.view.LuckyPanView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the red bag in extra "redbag"; the server decides the amount. Answers RESULT_OK once
 * opened, so the list reloads.
 */
public class RedbagDetailActivity extends BaseActivity {

    @ViewInject(R.id.lucky_pan)
    private LuckyPanView luckyPan;
    @ViewInject(R.id.good_name)
    private TextView goodName;
    @ViewInject(R.id.btn_open)
    private Button openButton;

    private Redbag redbag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbag_detail);
        setTitle("拆红包");
        ViewUtils.inject(this);
        // The extra must hold a Redbag; without one, the next line fails on null.
        redbag = (Redbag) getIntent().getSerializableExtra("redbag");
        goodName.setText(redbag.getGoodsname());
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        if (v.getId() == R.id.btn_open) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("m", "1801");
            params.put("id", redbag.getId());
            sendRequest(ApiUrls.USER_URL, params, 1801, true);
        }
    }

    @Override
    protected void onRequestSuccess(int m, String json) {
        // Only the rmb field of the returned Redbag is used.
        String rmb = JSON.parseObject(json, new TypeReference<RespObjectData<Redbag>>() {}).getObj().getRmb();
        // Eight labels, all the same: an rmb of "5" puts "5元" in each slot, so every slot of the
        // wheel reads the amount won.
        String[] labels = new String[8];
        Arrays.fill(labels, rmb + "元");
        luckyPan.setLabels(labels);
        // Redraws the wheel so the new labels appear.
        luckyPan.invalidate();
        // Disabling the button keeps the same bag from being opened twice from this screen.
        openButton.setEnabled(false);
        showToast("恭喜您获得" + rmb + "元红包");
        // Only the result is set; the screen stays open until the user leaves it.
        setResult(RESULT_OK);
    }
}
