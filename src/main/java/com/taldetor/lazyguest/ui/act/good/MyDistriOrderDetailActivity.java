/*
 * Shows one purchase order fetched by its id and offers the actions that fit its state: pay,
 * cancel, confirm receipt with a rating, submit a delivery address, or view courier details.
 * onCreate reads the id and an optional address from the Intent and requests the detail;
 * onRequestSuccess routes each server reply by the request id given to sendRequest, which equals
 * the "m" parameter of that request. showOrder fills the views and sets up the buttons from the
 * state code, and viewOnClick branches on the same codes through the order field, which is set
 * only inside showOrder. Payment goes either through Alipay on a worker thread that reports back
 * via handler, or through WeChat, whose outcome arrives through the static
 * WXPayEntryActivity.payResult that onResume checks. An address picked in AddressListActivity
 * comes back through onActivityResult and is kept in address for the submit request.
 */
package com.taldetor.lazyguest.ui.act.good;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.taldetor.lazyguest.bean.Order;
import com.taldetor.lazyguest.bean.Province;
import com.taldetor.lazyguest.bean.RespObjectData;
import com.taldetor.lazyguest.util.DateUtils;
import com.taldetor.lazyguest.util.Logger;
import com.taldetor.lazyguest.util.PayResult;
import com.taldetor.lazyguest.common.ApiUrls;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.common.ConfirmDialog;
import com.taldetor.lazyguest.common.ImageLoader;
import com.taldetor.lazyguest.ui.act.address.AddressListActivity;
import com.taldetor.lazyguest.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class MyDistriOrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.btn_shop)
	private Button btnShop;
	@ViewInject(R.id.order_time)
	private TextView orderTimeText;
	@ViewInject(R.id.order_pay_type)
	private TextView payTypeText;
	@ViewInject(R.id.order_pay_time)
	private TextView payTimeText;
	@ViewInject(R.id.order_deliver_time)
	private TextView deliverTimeText;
	@ViewInject(R.id.order_receipt_time)
	private TextView receiptTimeText;
	@ViewInject(R.id.btn_confirm)
	private Button btnConfirm;
	@ViewInject(R.id.btn_cancel)
	private Button btnCancel;
	@ViewInject(R.id.btn_logistics)
	private Button btnLogistics;
	@ViewInject(R.id.btn_delay)
	private Button btnDelay;

	@ViewInject(R.id.chose_address)
	private LinearLayout addressLayout;

	/**
	 * Required id from the "orderid" extra; a null or empty value closes the screen before any
	 * request is sent.
	 */
	private String orderId;
	/**
	 * Parsed reply to request 1755; showOrder copies its object into order.
	 */
	private RespObjectData<Order> orderResp;
	private Order order;
	private IWXAPI wxApi;
	/**
	 * Starts as the optional "address" extra and is replaced by the address picked in
	 * onActivityResult; requestAddAddress builds its parameters from it.
	 */
	private Address address;

	@ViewInject(R.id.pic)
	private ImageView picView;
	@ViewInject(R.id.good_name)
	private TextView goodNameText;
	@ViewInject(R.id.order_no)
	private TextView orderNoText;
	@ViewInject(R.id.spec)
	private TextView specText;
	@ViewInject(R.id.price_num)
	private TextView priceNumText;
	@ViewInject(R.id.time)
	private TextView timeText;
	@ViewInject(R.id.status)
	private TextView statusText;
	@ViewInject(R.id.price)
	private TextView priceText;
	@ViewInject(R.id.name)
	private TextView receiverNameText;
	@ViewInject(R.id.address)
	private TextView receiverAddressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setTitle("购买详情");
		ViewUtils.inject(this);
		orderId = getIntent().getStringExtra("orderid");
		if (TextUtils.isEmpty(orderId)) {
			showToast("订单ID不能为空");
			finish();
		} else {
			// Only read when the id is present, since the other branch finishes at once.
			address = (Address) getIntent().getSerializableExtra("address");
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// Clears the shared static flag so that a success left over from an earlier payment
			// does not make onResume show the success dialog for this order.
			WXPayEntryActivity.payResult = 0;

			requestOrderDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信支付回调后检查结果
		if (WXPayEntryActivity.payResult == 1) {
			showPaySuccessDialog();
		}
	}

	private void showOrder() {
		order = orderResp.getObj();

		String imgurl;
		// goods_image may hold several URLs joined by ';'; only the first is shown, e.g.
		// "a.jpg;b.jpg" displays a.jpg.
		if (order.getGoods_image().contains(";")) {
			imgurl = order.getGoods_image().split(";")[0];
		} else {
			imgurl = order.getGoods_image();
		}
		ImageLoader.display(this, picView, imgurl);
		goodNameText.setText(order.getGoods_name());
		specText.setText("规格：" + order.getSelectextra());
		priceNumText.setText(order.getPrice() + "*" + order.getNum() + "件");
		// createtime must be a numeric string; Long.valueOf throws NumberFormatException
		// otherwise.
		timeText.setText(DateUtils.formatDate(
				Long.valueOf(order.getCreatetime()), "yyyy-MM-dd HH:mm:ss"));
		priceText.setText(order.getTotal() + "元");

		// State codes as labelled here: 0 cancelled, 1 awaiting payment, 2 awaiting shipment, 3
		// awaiting receipt, 4 completed; any other value leaves the buttons as the layout defines
		// them.
		if ("0".equals(order.getState())) {
			statusText.setText("已取消");
			btnConfirm.setVisibility(View.GONE);
			btnDelay.setVisibility(View.GONE);
		} else if ("1".equals(order.getState())) {
			statusText.setText("待付款");
			btnConfirm.setText("立即付款");
			btnCancel.setVisibility(View.VISIBLE);
		} else if ("2".equals(order.getState())) {
			if (TextUtils.isEmpty(order.getAddress())) {
				statusText.setText("待增地址");
			} else {
				statusText.setText("待发货");
			}
			// Confirm is disabled while waiting for shipment; the block below re-enables it only
			// when no address has been given yet.
			btnConfirm.setEnabled(false);
		} else if ("3".equals(order.getState())) {
			statusText.setText("待收货");
			btnLogistics.setVisibility(View.VISIBLE);
		} else if ("4".equals(order.getState())) {
			statusText.setText("已完成");
			btnConfirm.setVisibility(View.GONE);
			btnDelay.setVisibility(View.GONE);
			btnLogistics.setVisibility(View.VISIBLE);
		}

		// This block runs after the state block, so for state 2 without an address its text and
		// enabled flag override the ones set above.
		if ("2".equals(order.getState())
				&& TextUtils.isEmpty(order.getAddress())) {
			receiverNameText.setText("点击选择收货地址");
			receiverAddressText.setText("");
			addressLayout.setClickable(true);
			btnConfirm.setEnabled(true);
			btnConfirm.setText("提交收货地址");
		} else if (TextUtils.isEmpty(order.getAddress())) {
			receiverNameText.setText("收货地址：无");
			receiverAddressText.setText("");
			addressLayout.setClickable(false);
		} else {
			addressLayout.setClickable(false);
			// The stored address has the form "street_name_tel", the same order requestAddAddress
			// sends, so "X_Y_Z" shows receiver "Y Z" and address "X"; fewer than three parts
			// throws ArrayIndexOutOfBoundsException.
			receiverNameText.setText("收货人：" + order.getAddress().split("_")[1]
					+ " " + order.getAddress().split("_")[2]);
			receiverAddressText.setText("收货地址：" + order.getAddress().split("_")[0]);
		}

		btnShop.setText(order.getShop_name());
		orderNoText.setText("订单编号：" + order.getOrder_sn());
		orderTimeText.setText("订购时间："
				+ DateUtils.formatDate(Long.valueOf(order.getCreatetime()),
						"yyyy-MM-dd HH:mm:ss"));

		// Any pay type other than 3, 1 or 2, including "0", is labelled Alipay, which matches
		// payByType choosing Alipay for "0".
		if ("3".equals(order.getPaytype())) {
			payTypeText.setText("付款方式：余额");
		} else if ("1".equals(order.getPaytype())) {
			payTypeText.setText("付款方式：微信");
		} else if ("2".equals(order.getPaytype())) {
			payTypeText.setText("付款方式：银行卡");
		} else {
			payTypeText.setText("付款方式：支付宝");
		}

		// An empty or "0" timestamp means the step has not happened, and the view keeps its layout
		// text.
		if (!TextUtils.isEmpty(order.getStarttime())
				&& !"0".equals(order.getStarttime())) {
			payTimeText.setText("付款时间："
					+ DateUtils.formatDate(
							Long.valueOf(order.getStarttime()),
							"yyyy-MM-dd HH:mm:ss"));
		}

		if (!TextUtils.isEmpty(order.getCouriertime())
				&& !"0".equals(order.getCouriertime())) {
			deliverTimeText.setText("发货时间："
					+ DateUtils.formatDate(
							Long.valueOf(order.getCouriertime()),
							"yyyy-MM-dd HH:mm:ss"));
		}

		if (!TextUtils.isEmpty(order.getArrivetime())
				&& !"0".equals(order.getArrivetime())) {
			receiptTimeText.setText("收货时间："
					+ DateUtils.formatDate(
							Long.valueOf(order.getArrivetime()),
							"yyyy-MM-dd HH:mm:ss"));
		}

	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		switch (v.getId()) {
		// Uses the same state checks as showOrder, so the action matches the label the button was
		// given there.
		case R.id.btn_confirm:
			if ("1".equals(order.getState())) {
				requestPayParams();
			} else if ("3".equals(order.getState())) {
				showDiscussDialog();
			} else if ("2".equals(order.getState())
					&& TextUtils.isEmpty(order.getAddress())) {
				requestAddAddress();
			}
			break;

		case R.id.btn_cancel:
			if ("1".equals(order.getState())) {
				showCancelDialog();
			}
			break;

		// 104 is the request code that onActivityResult matches to read the picked address.
		case R.id.chose_address:
			startActivityForResult(new Intent(this, AddressListActivity.class),
					104);
			break;

		case R.id.btn_logistics:
			// courier_sn is read as "company_number"; without an underscore the click does
			// nothing.
			if (!TextUtils.isEmpty(order.getCourier_sn())
					&& order.getCourier_sn().contains("_")) {
				final ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setTitle("物流信息");
				dialog.setMessage("快递公司：" + order.getCourier_sn().split("_")[0]
						+ "\n快递单号：" + order.getCourier_sn().split("_")[1]);
				dialog.setStyle(3);
				dialog.setNegativeButton("关闭", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			break;
		case R.id.btn_delay:
			showToast("功能未上线");
			break;

		}
	}

	// 取消订单
	private void showCancelDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("您将取消该订单！");
		dialog.setStyle(3);
		dialog.setNegativeButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The positive button closes the dialog first and then sends the cancel request; its
		// success reply closes this screen.
		dialog.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestCancelOrder();
			}
		});
	}

	// 评价---确认收货
	private void showDiscussDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_discuss);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnconfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		final RadioGroup rgDiscuss = (RadioGroup) dialog
				.findViewById(R.id.rg_discuss);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnconfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sends rating "1" when the good option is checked and "0" otherwise, including
				// when nothing is checked.
				if (rgDiscuss.getCheckedRadioButtonId() == R.id.good) {
					requestReceipt("1");
				} else {
					requestReceipt("0");
				}
			}
		});
		// The window attributes are changed after show(); the width is the screen width minus the
		// pixel value dip2px returns for 60, e.g. 1080 minus 180 gives 900.
		dialog.show();
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams p = dialog.getWindow().getAttributes();
		Point outSize = new Point();
		outSize.x = d.getWidth();
		p.width = outSize.x - DateUtils.dip2px(this, 60);
		p.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the result string returned by PayTask.pay in payAlipay; what = 1 is the
			// only kind handled.
			PayResult result = new PayResult((String) msg.obj);
			String resultInfo = result.getMemo();
			String resultStatus = result.getResultStatus();
			switch (msg.what) {
			case 1:
				// 9000 支付成功，8000 支付结果确认中
				if (resultStatus.equals("9000")) {
					showPaySuccessDialog();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyDistriOrderDetailActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(MyDistriOrderDetailActivity.this,
								resultInfo, Toast.LENGTH_SHORT).show();

					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void payByType(String params) {
		// Paytype "0" sends the server params to Alipay as a plain string; every other value
		// treats them as a WeChat JSON object.
		if ("0".equals(order.getPaytype())) {
			payAlipay(params);
		} else {
			payWechat(params);
		}
	}

	private void showPaySuccessDialog() {
		// On confirm the screen returns RESULT_OK and closes; setCancelable(false) leaves this
		// button as the only way out.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("购买成功，请查看[我的订单]或[消息通]");
		dialog.setStyle(3);
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MyDistriOrderDetailActivity.this.setResult(Activity.RESULT_OK);
				MyDistriOrderDetailActivity.this.finish();
			}
		});
	}

	private void payAlipay(final String params) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(MyDistriOrderDetailActivity.this);
				String result = alipay.pay(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// PayTask.pay blocks until the payment ends, so it runs on a new thread and hands its
		// result to handler with what = 1.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void payWechat(String params) {
		// Without the WeChat app no request is sent and only a toast is shown.
		if (!wxApi.isWXAppInstalled()) {
			showToast("请先安装微信客户端");
		} else {
			JSONObject wxObject = JSON.parseObject(params);
			sendWxPayRequest(wxObject);
		}
	}

	private void sendWxPayRequest(JSONObject wxObject) {
		PayReq req = new PayReq();
		// The keys read below are the lowercase names in the server's params object; a missing key
		// leaves that field null.
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = wxObject.getString("partnerid");
		req.prepayId = wxObject.getString("prepayid");
		req.nonceStr = wxObject.getString("noncestr");
		req.timeStamp = wxObject.getString("timestamp");
		req.packageValue = wxObject.getString("package");
		req.sign = wxObject.getString("sign");

		// A failure here is only logged; the user sees no message, and success is reported later
		// through WXPayEntryActivity.payResult.
		try {
			wxApi.sendReq(req);
		} catch (Exception e) {
			Logger.error("WeixinPay", e.toString());
		}
	}

	private void requestOrderDetail() {
		// Each request passes its method code as "m" and the same number as request id, so
		// onRequestSuccess can tell the replies apart.
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "1755");
		map.put("id", orderId);
		sendRequest(ApiUrls.API_URL, map, 1755, true);
	}

	private void requestCancelOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "1721");
		map.put("id", orderId);
		sendRequest(ApiUrls.API_URL, map, 1721, true);
	}

	private void requestPayParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "1722");
		map.put("id", orderId);
		sendRequest(ApiUrls.API_URL, map, 1722, true);
	}

	private void requestReceipt(String discuss) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "1617");
		map.put("orderid", orderId);
		// type carries the rating chosen in showDiscussDialog, "1" or "0".
		map.put("type", discuss);
		sendRequest(ApiUrls.API_URL, map, 1617, true);
	}

	// 等待发货状态提交收货地址
	private void requestAddAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("m", "1723");
		map.put("orderid", orderId);
		// Joins street, name and phone with "_" in the order showOrder later splits; address comes
		// from the Intent or from the picker.
		map.put("address", address.getAddress() + "_"
				+ address.getPerson_name() + "_" + address.getTel());
		map.put("shengid", address.getShengid());
		map.put("cityid", address.getCityid());
		sendRequest(ApiUrls.API_URL, map, 1723, true);
	}

	@Override
	protected void onRequestSuccess(int requestId, String resultJson) {
		super.onRequestSuccess(requestId, resultJson);
		if (requestId == 1755) {
			orderResp = JSON.parseObject(resultJson,
					new TypeReference<RespObjectData<Order>>() {
					});
			// A reply that parses to null or has no object ends the screen after a toast, since
			// showOrder needs the order.
			if (orderResp != null && orderResp.getObj() != null) {
				showOrder();
			} else {
				showToast("请求订单详情失败，请重试");
				finish();
			}
		} else if (requestId == 1721) {
			// Cancel, receipt and address replies each report RESULT_OK to the caller and close
			// the screen.
			showToast("取消订单成功");
			setResult(Activity.RESULT_OK);
			finish();
		} else if (requestId == 1617) {
			showToast("收货成功");
			setResult(Activity.RESULT_OK);
			finish();
		} else if (requestId == 1722) {
			// The reply's "params" string is handed to payByType, which picks Alipay or WeChat
			// from the order's paytype.
			String params = JSON.parseObject(resultJson).getString("params");
			payByType(params);
		} else if (requestId == 1723) {
			showToast("增加收货地址成功");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onRequestFailed(int requestId, String errorMsg) {
		// Only delegates; no screen state changes on a failed request.
		super.onRequestFailed(requestId, errorMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns before data is read, so the previous address stays in use.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 104) {
			address = (Address) data.getSerializableExtra("address");
			// When the province table loaded by GoodBuyActivity is present, the matching province
			// and city names are prefixed to the street, e.g. province P, city C and street "Road"
			// give "PCRoad"; otherwise the street is left unchanged.
			if (GoodBuyActivity.provinceCityData != null) {
				for (Province province : GoodBuyActivity.provinceCityData
						.getList()) {
					if (province.getId().equals(address.getShengid())) {
						if (province.getList() != null
								&& province.getList().size() > 0) {
							for (City city : province.getList()) {
								if (city.getId().equals(address.getCityid())) {
									address.setAddress(province.getCityname()
											+ city.getCityname()
											+ address.getAddress());
								}
							}
						}
					}
				}
			}
			// Only updates the shown text; the address is sent when the confirm button triggers
			// requestAddAddress.
			receiverNameText.setText("收货人：" + address.getPerson_name());
			receiverAddressText.setText("收货地址：" + address.getAddress());
		}

	}
}
