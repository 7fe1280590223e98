/*
 * Purchase screen for one product passed in the intent extra "good". It shows name, price,
 * description and spec choices, keeps buyNum and the total in step with the quantity field, and
 * loads the default address with request 146. Pressing the next button sends order request 1720
 * with the product, spec, quantity and payType. Its reply is routed by payType to an immediate
 * success dialog (balance), a WeChat PayReq, or an Alipay PayTask on a worker thread. Every
 * success path ends in showPaySuccessDialog, which opens the order detail with request 106, and
 * that result finishes this screen with RESULT_OK.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.Address;
import com.taldetor.lazyguest.bean.City;
import com.taldetor.lazyguest.bean.Good;
import com.taldetor.lazyguest.bean.Province;
import com.taldetor.lazyguest.bean.ProvinceCity;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.bean.SiteInfo;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.util.Logger;
import com.taldetor.lazyguest.util.PayResult;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.common.ConfirmDialog;
import com.taldetor.lazyguest.ui.act.address.AddressListActivity;
import com.taldetor.lazyguest.ui.act.address.ChoseSiteActivity;
import com.taldetor.lazyguest.ui.view.FlowRadioGroup;
import com.taldetor.lazyguest.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class GoodBuyActivity extends BaseActivity {

    @ViewInject(R.id.good_name)
    private TextView    goodNameText;
    @ViewInject(R.id.price)
    private TextView    priceText;
    @ViewInject(R.id.desc)
    private TextView    descText;
    @ViewInject(R.id.btn_address)
    private TextView    addressText;
    @ViewInject(R.id.layout_extra)
    private LinearLayout extraLayout;
    @ViewInject(R.id.spec_ll)
    private LinearLayout specLayout;
    @ViewInject(R.id.paytype)
    private RadioGroup  payTypeGroup;
    @ViewInject(R.id.btn_chose_site)
    private Button      siteButton;
    @ViewInject(R.id.et_num)
    private EditText    numEdit;
    @ViewInject(R.id.total_price)
    private TextView    totalPriceText;

    /**
     * Product from the intent. onCreate finishes the screen when it is missing, so the binding,
     * click and order code below run only with a non-null product.
     */
    private Good    good;
    /**
     * Receiving address, set from the default-address reply or from the address list with province
     * and city names prefixed, and passed to the order detail screen.
     */
    private Address address;
    /**
     * Payment type sent to the server and read by dispatchPay: 1 for WeChat, 3 for balance, and 0
     * for Alipay or any other checked radio.
     */
    private int     payType = 0;
    /**
     * Unit price parsed from getNowprice(); every total shown is price * buyNum.
     */
    private double  price;
    /**
     * Quantity to order. A value of 0 blocks submitOrder, and while stock is positive the text
     * watcher raises values below 1 to 1 and lowers values above the stock to the stock.
     */
    private int     buyNum  = 1;
    private SiteInfo siteInfo;
    /**
     * Chosen spec text from getExtra(). When it is empty, submitOrder leaves selectextra out of
     * the request.
     */
    private String selectedSpec;
    private IWXAPI wxApi;
    /**
     * Order id from the 1720 reply, handed to the order detail screen.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_buy);
        setTitle("商品详情");
        ViewUtils.inject(this);
        good = (Good) getIntent().getSerializableExtra("good");
        if (good == null) {
            showToast("商品内容为空");
            finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // Cleared here so that a payment result left by an earlier purchase does not make
            // onResume show the success dialog for this one.
            WXPayEntryActivity.payResult=0;

            // The parsed city data is static, so city.json is read only while it is still null and
            // later instances of this screen reuse it.
            if(provinceCityData==null) {
            /* 读取assets中的city.json */
                String result = "";
                try {
                    InputStream in = getResources().getAssets().open("city.json");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    result = EncodingUtils.getString(buffer, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If reading fails, result stays empty and provinceCityData stays null; addresses
                // are then shown without name prefixes, and the next launch tries again.
                if (!TextUtils.isEmpty(result))
                    provinceCityData = JSON.parseObject(result, ProvinceCity.class);
            }
            bindGoodInfo();
            // The reply to this request arrives in onRequestSuccess with code 146.
            loadDefaultAddress();
        }
    }



    /**
     * Province and city tree shared by all instances, used to turn the shengid and cityid of an
     * address into names.
     */
    public static ProvinceCity provinceCityData;

    /**
     * 绑定商品信息
     */
    private void bindGoodInfo() {
        goodNameText.setText("名称：" + good.getName());
        priceText.setText("￥" + good.getNowprice());
        // The price is stored so the watcher and the stock branch can recompute the total; with
        // buyNum 1 the first total equals the unit price.
        price = Double.parseDouble(good.getNowprice());
        totalPriceText.setText("￥" + DateUtils.formatMoney(price * buyNum));
        descText.setText(good.getIntro());
        if (!TextUtils.isEmpty(good.getExtra())) {   //商品规格
            specLayout.setVisibility(View.VISIBLE);
            addSpecOptions();
        } else
            specLayout.setVisibility(View.GONE);
        // When getNownum() is zero or below, the quantity field is disabled and the add and minus
        // buttons do nothing.
        if (Integer.valueOf(good.getNownum())<=0){
            numEdit.setEnabled(false);
            // This runs before the watcher is attached, so buyNum and the total are set to 0 here
            // as well and submitOrder refuses the order.
            numEdit.setText("0");
            buyNum = 0;
            totalPriceText.setText("￥" + DateUtils.formatMoney(price * buyNum));
        }else{
            numEdit.setEnabled(true);
        }
        // Calls to setText inside this watcher re-enter afterTextChanged. The nested call finishes
        // its own parse and total before the outer call continues.
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // With no stock the watcher does nothing, which leaves the 0 set above.
                if (Integer.valueOf(good.getNownum())>0) {
                    // An empty field gives buyNum 0 and a total of 0 without rewriting the text,
                    // so the user can clear the field and type a new number.
                    if(s==null || s.toString().equals("")){
                        buyNum=0;
                        totalPriceText.setText("￥" + DateUtils.formatMoney(price * buyNum));
                        return;
                    }
                    buyNum=Integer.parseInt(s.toString());
                    // Zero or below is replaced by 1: the nested call parses "1" and sets buyNum
                    // to 1, and the outer call then shows 1 * price.
                    if (buyNum<=0){
                        numEdit.setText("1");
                        numEdit.setSelection(1);
                    }else {
                        // Values above stock are clamped: with stock 5 and input 8, buyNum becomes
                        // 5 and the field is rewritten to "5", then the cursor moves to the end of
                        // the text.
                        if (buyNum > Integer.valueOf(good.getNownum())) {
                            buyNum = Integer.valueOf(good.getNownum());
                            numEdit.setText(""+buyNum);
                        }
                        numEdit.setSelection((""+buyNum).length());
                    }
                    totalPriceText.setText("￥" + DateUtils.formatMoney(price * buyNum));

                }
            }
        });
        // Any checked id other than balance or weixin, including alipay, gives payType 0.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.balance)
                    payType = 3;
                else if (checkedId==R.id.weixin)
                    payType = 1;
                else
                    payType = 0;
            }
        });
        // This check comes after the listener is attached, so the listener runs and Alipay starts
        // selected with payType 0.
        payTypeGroup.check(R.id.alipay);
    }

    private void addSpecOptions() {
        // Specs are semicolon-separated, and each non-empty piece becomes a radio button whose id
        // is its index in extra. For "A;;B" the buttons get ids 0 and 2.
        final String[] extra = good.getExtra().split(";");
        // Only index 0 is pre-checked, so this stays empty when the first piece is empty;
        // submitOrder then sends no selectextra until the user picks a spec.
        selectedSpec= "";
        FlowRadioGroup flowRadioGroup=new FlowRadioGroup(this);
        flowRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        flowRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        extraLayout.addView(flowRadioGroup);
        for (int i=0;i<extra.length;i++){
            String spec  = extra[i];
            if (!TextUtils.isEmpty(spec)){
                RadioButton rb=new RadioButton(this);
                rb.setId(i);
                rb.setTextColor(getResources().getColorStateList(R.color.spec_tb_text));
                Bitmap emptyBitmap=null;
                rb.setButtonDrawable(new BitmapDrawable(emptyBitmap));
                rb.setText(spec);
                // Height, right margin and padding are given in dp and converted by
                // DateUtils.dip2px, while the top margin of 10 is passed as raw pixels.
                RadioGroup.LayoutParams params =new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DateUtils.dip2px(this,40f));
                params.setMargins(0,10, DateUtils.dip2px(this,10f),0);
                rb.setLayoutParams(params);
                rb.setBackgroundResource(R.drawable.spec_rb_bg);
                rb.setButtonDrawable(null);
                int p= DateUtils.dip2px(this,10f);
                rb.setPadding(p,p,p,p);
                if (i==0){
                    rb.setChecked(true);
                    selectedSpec = spec;
                }
                flowRadioGroup.addView(rb);
            }
        }
        flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.debug("GoodBuyActivity",""+checkedId);
                // Because ids were set to indices, checkedId picks the matching piece of extra.
                if (checkedId<extra.length) {
                    selectedSpec = extra[checkedId];
                }
            }
        });
    }

    @Override
    public void viewOnClick(View v) {
        super.viewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_next:  //支付，下单
                // Only balance payment asks for confirmation. submitOrder runs after the positive
                // button, and the negative button only dismisses the dialog.
                if (payType==3){
                    final ConfirmDialog dialog=new ConfirmDialog(this);
                    dialog.setMessage("确定购买？");
                    dialog.setStyle(3);
                    dialog.setCancelable(false);
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            submitOrder();
                        }
                    });
                }else {
                    submitOrder();
                }
                break;
            case R.id.btn_chose_site:   //选择站点
                Intent intent = new Intent(this, ChoseSiteActivity.class);
                // Request 105 is answered in onActivityResult with the chosen SiteInfo.
                startActivityForResult(intent, 105);
                break;
            case R.id.minus:
                // Minus and add only change buyNum and the text, and the watcher then enforces the
                // limits. Minus from 1 gives 0, which the watcher resets to 1, and add past the
                // stock is clamped back to it.
                if (Integer.valueOf(good.getNownum())>0) {
                    buyNum--;
                    numEdit.setText(""+buyNum);
                }
                break;
            case R.id.add:
                if (Integer.valueOf(good.getNownum())>0) {
                    buyNum++;
                    numEdit.setText(""+buyNum);
                }
                break;
            case R.id.btn_address:  //选收货地址
                intent = new Intent(this, AddressListActivity.class);
                // Request 104 returns the chosen Address in onActivityResult.
                startActivityForResult(intent, 104);
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // A quantity of 0, from an empty field or from zero stock, stops the order with a toast.
        if (buyNum==0){
            showToast("请输入购买数量");
        }else {
            Map<String, String> map = new HashMap<>();
            // The reply to this order request comes back to onRequestSuccess under the same code
            // 1720.
            map.put("m", "1720");
            map.put("goods_id", good.getId());
            if (!TextUtils.isEmpty(selectedSpec))
                map.put("selectextra", selectedSpec);
            map.put("num", "" + buyNum);
            map.put("paytype", "" + payType);
            sendRequest(ApiUrls.API_URL, map, 1720, true);
        }
    }

    /**
     * 默认收货地址
     */
    private void loadDefaultAddress() {
        Map<String, String> map = new HashMap<>();
        // Request 146 carries only m, and its reply is parsed as RespObjectData<Address> in
        // onRequestSuccess.
        map.put("m", "146");
        sendRequest(ApiUrls.API_URL, map, 146, false);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String json) {
        super.onRequestSuccess(requestCode, json);
        if (146 == requestCode) {  //默认地址
            RespObjectData<Address> respObjectData = JSON.parseObject(json, new TypeReference<RespObjectData<Address>>() {
            });
            // An address is accepted only when the reply has an object with a non-empty id;
            // otherwise address keeps its earlier value.
            if (respObjectData!=null && respObjectData.getObj()!=null &&
                    !TextUtils.isEmpty(respObjectData.getObj().getId())) {
                address = respObjectData.getObj();
                // The province and city names are prefixed when shengid and cityid match entries
                // from city.json: province "P", city "C" and address "Street 1" become "PCStreet
                // 1".
                if (provinceCityData!=null) {
                    for (Province p : provinceCityData.getList()) {
                        if (p.getId().equals(address.getShengid()) && p.getList()!=null && p.getList().size()>0) {
                            for (City c : p.getList()) {
                                if (c.getId().equals(address.getCityid())) {
                                    address.setAddress(p.getCityname()+c.getCityname()+address.getAddress());
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 1720) {   //下单
            // The reply carries the payment string in params and the order in obj. params is
            // passed on unparsed, and each payment path reads it in its own way.
            JSONObject jsonObject = JSON.parseObject(json);
            String params = jsonObject.getString("params");
            JSONObject obj = jsonObject.getJSONObject("obj");
            // orderId is stored before dispatchPay because the success dialog passes it to the
            // order detail.
            orderId = obj.getString("id");
            dispatchPay(params);
        }
    }

    private void dispatchPay(String params) {
        // Balance payment involves no client SDK, so the success dialog opens at once.
        if (payType==3)
            showPaySuccessDialog();
        else if (payType==1){
            wxPay(params);
        }else
            aliPay(params);
    }

    @Override
    protected void onRequestFailed(int requestCode, String errorMsg) {
        super.onRequestFailed(requestCode, errorMsg);
    }

    /**
     * 支付成功
     */
    private void showPaySuccessDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("支付成功，请点击确定到订单详情中增加收货地址");
        dialog.setStyle(3);
        // The dialog is not cancelable, so the only way out is the positive button, which opens
        // the order detail with request 106; that result closes this screen as well.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(GoodBuyActivity.this, MyDistriOrderDetailActivity.class);
                intent.putExtra("address",address);
                intent.putExtra("orderid",orderId);
                startActivityForResult(intent,106);
            }
        });
    }

    /**
     * 支付宝支付
     * @param params
     */
    private void aliPay(String params) {
        final String orderInfo = params;   // 订单信息
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
        // result string to payHandler with what set to 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(GoodBuyActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * This handler is created on the main thread when the activity is constructed, so
     * handleMessage runs there and can show dialogs and toasts.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The result string is parsed before the switch, for every message.
            PayResult result = new PayResult((String) msg.obj);
            String resultInfo = result.getMemo();
            String resultStatus = result.getResultStatus();  //判断支付结果
            switch (msg.what) {
                case 1:
                    if (resultStatus.equals("9000")) {   //9000代表支付成功
                        showPaySuccessDialog();
                    } else {
                        // Code 8000 shows a toast saying the result is being confirmed; any other
                        // code shows the memo from the result.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(GoodBuyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(GoodBuyActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 微信支付
     * @param params
     */
    private void wxPay(String params){
        // Without the WeChat app, only a toast is shown and params is not parsed.
        if (!wxApi.isWXAppInstalled()){
            showToast("请先安装微信客户端");
        }else{
            JSONObject wxObject = JSON.parseObject(params);
            sendWxPayRequest(wxObject);
        }
    }

    /**
     * 调用微信支付
     * @param wxObject
     */
    private void sendWxPayRequest(JSONObject wxObject) {
        // Each PayReq field is copied from the matching key of the params JSON: partnerid,
        // prepayid, noncestr, timestamp, package and sign.
        final PayReq req= new PayReq();
        req.appId="YOUR_WECHAT_APP_ID";    //微信APPID
        req.partnerId=wxObject.getString("partnerid");  //商户号
        req.prepayId=wxObject.getString("prepayid");    //预支付交易会话ID
        req.nonceStr=wxObject.getString("noncestr");  //随机字符串
        req.timeStamp=wxObject.getString("timestamp");  //时间戳
        req.packageValue=wxObject.getString("package");
        req.sign=wxObject.getString("sign");     //签名

        // A failure in sendReq is only logged. The outcome of a sent request is not returned here;
        // onResume reads it from WXPayEntryActivity.payResult.
        try {
            wxApi.sendReq(req);
        } catch (Exception e1) {
            Logger.error("WeixinPay",e1.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the WeChat app returns, onResume runs, and a static payResult of 1 in
        // WXPayEntryActivity shows the success dialog.
        if (WXPayEntryActivity.payResult == 1) {
            showPaySuccessDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning here avoids reading extras from a data intent that may be null.
        if (resultCode == RESULT_CANCELED)
            return;
        // Request 104: the chosen address gets the same province and city prefix as the default
        // one, then the name, phone and address are shown on three lines.
        if (requestCode == 104) {
            address = (Address) data.getSerializableExtra("address");
            if (provinceCityData!=null) {
                for (Province p : provinceCityData.getList()) {
                    if (p.getId().equals(address.getShengid()) && p.getList()!=null && p.getList().size()>0) {
                        for (City c : p.getList()) {
                            if (c.getId().equals(address.getCityid())) {
                                address.setAddress(p.getCityname()+c.getCityname()+address.getAddress());
                            }

                        }
                    }
                }
            }
            addressText.setText(address.getPerson_name()+"\n"+address.getTel()+"\n"+address.getAddress());
        } else if (requestCode == 105) {
            // Request 105: the chosen site's name is shown on the site button.
            siteInfo = (SiteInfo) data.getSerializableExtra("siteinfo");
            siteButton.setText(siteInfo.getName());
        }else if (requestCode==106){
            // It tells the caller the purchase finished before this screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }
}
