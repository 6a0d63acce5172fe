/*
 * Runs the payment screen for a booking order: it reads the order and product passed in by the
 * launching intent, asks the server for the user's balance, then pays by balance if that covers
 * the total, or charges the remainder through Alipay or WeChat. Each server call goes through
 * OrderApi with a numeric request code, and the reply comes back through resultBack, which picks a
 * branch by that code. The balance reply runs setView, which sets needPayMoney and sureUsed;
 * onClick then reads both. Alipay reports its result back through mHandler. WeChat's result
 * arrives as a broadcast caught by myReceiver, which is registered in initObject and unregistered
 * in onDestroy.
 */
package com.garsano.sports.modules.discovery.booking.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.OrderApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.AlipayEntity;
import com.garsano.sports.entity.AlipayPayResult;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.entity.WeChatEntity;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// 订场支付页面
public class BookingPayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * UI 声明
	 */

	private TextView pay_order_money_tv;

	private TextView pay_my_remainder_tv;

	private TextView pay_need_money_tv;

	private LinearLayout pay_back_btn;

	private ImageView pay_type_zfb_select_img;

	private ImageView pay_type_wx_select_img;

	private Button pay_submit_btn;

	private RelativeLayout pay_zfb_btn;

	private RelativeLayout pay_weixin_btn;

	/**
	 * 变量声明
	 */

	private OrderApi orderApi;

	/**
	 * Set only in getIntentValue; its total price feeds setView and its order id is the order
	 * reference in every payment request.
	 */
	private OrderEntity orderEntity; // 下单成功后的实体类

	private ProductEntity productEntity; // 商品实体类

	private String description = ""; // 支付宝描述

	/**
	 * Stays 0.00 until the balance reply reaches setView; it is the amount in yuan sent to Alipay,
	 * and is converted to fen for WeChat.
	 */
	private double needPayMoney = 0.00; // 需要支付的钱

	private final static int PAY_TYPE_ZFB = 1; // 支付宝

	private final static int PAY_TYPE_WX = 2; // 微信

	/**
	 * Changed only by the two pay-type buttons, and only while sureUsed is false.
	 */
	private int currentPayType = PAY_TYPE_ZFB; // 默认为支付宝

	/**
	 * An empty string means the balance has not been loaded yet; onClick checks for this before it
	 * pays.
	 */
	private String currentBalance = ""; // 当前用户余额

	/**
	 * True when the balance is at least the order total; submit then pays by balance and the
	 * pay-type buttons are ignored.
	 */
	private boolean sureUsed = false; // 是否为余额支付

	/**
	 * Set when submit is pressed before the balance is known, so that the balance reply can repeat
	 * the submit.
	 */
	private boolean needDirectPay = false; // 是否直接执行支付

	/**
	 * 支付宝相关对象
	 * */
	private static final int SDK_PAY_FLAG = 1021;

	// 支付宝Handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the thread that created mHandler, so the toasts and the screen change happen
		// there rather than on the pay thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AlipayPayResult payResult = new AlipayPayResult(
						(String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					gotoActivity(PaySuccessActivity.class);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中");
				} else {
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 微信相关对象
	 */
	private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * One request object, reused and refilled on each WeChat payment.
	 */
	private PayReq weChatPayReq;

	/**
	 * 重写父类方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_pay_layout);
		// Order matters: initObject creates orderApi, which getMySurplus needs, and initView binds
		// the text views that the balance reply writes to.
		getIntentValue();
		initObject();
		initView();
		getMySurplus();
		initListener();
	}

	/**
	 * 获取我的余额
	 */
	private void getMySurplus() {
		// Request code 1018 sends the reply to the balance branch of resultBack; with no current
		// user, no request is sent and no message is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (MyApplication.getInstance().getCurrentUser() != null)
				orderApi.getUserBalance(MyApplication.getInstance()
						.getCurrentUser().getUserId(), this,
						1018);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	/**
	 * 设置数据
	 */
	private void setView() {
		// Example: total "120" with balance "50" gives needPayMoney 70.0, shown as "70.0元", and
		// sureUsed false; with balance "150" the amount shown is "0.0元", sureUsed becomes true and
		// both pay-type marks are cleared.
		pay_order_money_tv
				.setText(new StringBuilder(String.valueOf(orderEntity
						.getTotalPrice())).append("元").toString());
		// With no balance loaded, the full price is shown but needPayMoney is left as it was.
		if ("".equals(currentBalance)) {
			pay_need_money_tv
					.setText(new StringBuilder(String.valueOf(orderEntity
							.getTotalPrice())).append("元").toString());
		} else {
			double balance = Double.parseDouble(currentBalance);
			double totalPrice = Double.parseDouble(orderEntity.getTotalPrice());
			// A balance equal to the total also counts as covering it.
			if (balance >= totalPrice) {
				needPayMoney = 0.00;
				pay_need_money_tv.setText(new StringBuilder(String
						.valueOf(needPayMoney)).append("元").toString());
				sureUsed = true;
				pay_type_zfb_select_img
						.setImageResource(R.drawable.public_check_btn_n);
				pay_type_wx_select_img
						.setImageResource(R.drawable.public_check_btn_n);
			} else {
				needPayMoney = totalPrice - balance;
				pay_need_money_tv.setText(new StringBuilder(String
						.valueOf(needPayMoney)).append("元").toString());
				sureUsed = false;
			}
		}
	}

	/**
	 * 初始化相关对象
	 */
	private void initObject() {
		orderApi = new OrderApi();

		weChatPayReq = new PayReq();

		msgApi.registerApp("WECHAT_APP_ID");

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_pay_result_action");
		// Paired with unregisterReceiver in onDestroy, so the WeChat result is only heard while
		// this screen exists.
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver); // 解绑
	}

	/**
	 * 取上一个界面传过来的值
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// Expects a bundle under "data" holding the keys OrderEntity, ProductEntity and
			// Description.
			Bundle b = intent.getBundleExtra("data");
			if (b != null) {
				orderEntity = (OrderEntity) b.getSerializable("OrderEntity");
				productEntity = (ProductEntity) b
						.getSerializable("ProductEntity");
				description = b.getString("Description");
			}
			if (orderEntity == null || productEntity == null) {
				showToast("数据异常");
				finish();
			}
		}
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void initView() {
		super.initView();
		pay_order_money_tv = (TextView) getViewById(R.id.pay_order_money_tv);
		pay_my_remainder_tv = (TextView) getViewById(R.id.pay_my_remainder_tv);
		pay_need_money_tv = (TextView) getViewById(R.id.pay_need_money_tv);
		pay_back_btn = (LinearLayout) getViewById(R.id.pay_back_btn);
		pay_type_zfb_select_img = (ImageView) getViewById(R.id.pay_type_zfb_select_img);
		pay_type_wx_select_img = (ImageView) getViewById(R.id.pay_type_wx_select_img);
		pay_zfb_btn = (RelativeLayout) getViewById(R.id.pay_zfb_btn);
		pay_weixin_btn = (RelativeLayout) getViewById(R.id.pay_weixin_btn);
		pay_submit_btn = (Button) getViewById(R.id.pay_submit_btn);
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void initListener() {
		super.initListener();
		pay_zfb_btn.setOnClickListener(this);
		pay_weixin_btn.setOnClickListener(this);
		pay_back_btn.setOnClickListener(this);
		pay_submit_btn.setOnClickListener(this);
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		// param[0] is the request code and param[1] the raw response; any exception in parsing or
		// casting is caught and only logged.
		if (param != null && param.length > 0)
			try {
				int type = (Integer) param[0];
				String result = (String) param[1];
				switch (type) {
				case 1018: // 获取当前用户余额
					currentBalance = OrderManager.getBalanceResultData(result,
							this);
					// Only a non-empty balance updates the screen and recomputes the amount due.
					if (currentBalance != null && currentBalance.length() > 0) {
						pay_my_remainder_tv.setText(new StringBuilder(String
								.valueOf(currentBalance)).append("元")
								.toString());
						setView();
						// Resumes a submit that was waiting for the balance.
						if (needDirectPay) {
							onClick(pay_submit_btn);
						}
					}
					break;
				case 1019: // 余额支付
					boolean pay4Balance = OrderManager.getPay4Balance(result,
							this);
					// On success it opens the success screen and closes this one, so the user
					// cannot pay again from here.
					if (pay4Balance) {
						showToast("支付成功");
						gotoActivity(PaySuccessActivity.class);
						finish();
					}
					break;
				case 1020: // 获取支付宝配置
					AlipayEntity alipay = PayManager.getAlipaycParams(result,
							this);
					if (alipay != null) {
						// The server reply supplies the key and account settings; this screen adds
						// the product name, the description, the amount from needPayMoney and the
						// order id as the trade number.
						alipay.setProductName("看台订场");
						alipay.setProductDescription(description); // 商品描述
						alipay.setTotalFee(String.valueOf(needPayMoney)); // 支付金额
						alipay.setTradeNO(orderEntity.getOrderId()); // 订单号
						startPay4Alipay(alipay);
					}
					break;
				case 1022: // 微信支付
					WeChatEntity weChatEntiry = PayManager.getWeChatParams(
							result, this);
					// The parsed WeChat parameters go straight to the SDK call.
					startPay4WeChat(weChatEntiry);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.i("Leo", "BookingPayActivity_error_1:" + e.toString());
			}
	}

	/**
	 * 调用微信SDK进行支付
	 */

	private void startPay4WeChat(WeChatEntity weChat) {
		// Every field except the app id comes from the server reply; the timestamp is turned into
		// a string because PayReq holds it as text.
		weChatPayReq.appId = "WECHAT_APP_ID";
		weChatPayReq.partnerId = weChat.getPartnerid();
		weChatPayReq.packageValue = weChat.getWeChatPackage();
		weChatPayReq.prepayId = weChat.getPrepayid();
		weChatPayReq.nonceStr = weChat.getNoncestr();
		weChatPayReq.timeStamp = new StringBuilder().append(weChat
				.getTimestamp()).toString();
		weChatPayReq.sign = weChat.getSign();
		// The outcome is not returned here; it comes back later as the broadcast handled by
		// myReceiver.
		msgApi.sendReq(weChatPayReq);
	}

	/**
	 * 调用支付宝进行支付
	 */

	private void startPay4Alipay(AlipayEntity alipay) {
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		String orderInfo = PayManager.getOrderInfo(alipay);

		// 对订单做RSA 签名
		String sign = SignUtils.sign(orderInfo, alipay.getPrivateKey());
		// UTF-8 is a charset every Java platform supports, so the fallback here keeps the sign as
		// it is.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ "sign_type=\"RSA\"";

		// PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on its own
		// thread and posts the result to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BookingPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// what is set to SDK_PAY_FLAG so the handler's case matches, and obj carries the
				// raw result string.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 重写父类方法--点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_back_btn:
			finish();
			break;
		case R.id.pay_submit_btn:
			// The balance is not loaded yet: request it and flag needDirectPay, so resultBack
			// calls onClick again once the reply arrives.
			if ("".equals(currentBalance)) {
				getMySurplus();
				needDirectPay = true;
				return;
			}
			// When the balance covers the order, balance payment is used whatever pay type is
			// selected.
			if (sureUsed) {
				payByBalance();
				return;
			}
			if (currentPayType == PAY_TYPE_ZFB) {
				getAlipayConf();
				return;
			}
			if (currentPayType == PAY_TYPE_WX) {
				pay4Wx();
				return;
			}
			break;
		case R.id.pay_zfb_btn:
			// Ignored once balance covers the order; picking the type that is already selected
			// does nothing.
			if (!sureUsed && currentPayType != PAY_TYPE_ZFB) {
				currentPayType = PAY_TYPE_ZFB;
				pay_type_zfb_select_img
						.setImageResource(R.drawable.public_check_btn_s);
				pay_type_wx_select_img
						.setImageResource(R.drawable.public_check_btn_n);
			}
			break;
		case R.id.pay_weixin_btn:
			if (!sureUsed && currentPayType != PAY_TYPE_WX) {
				currentPayType = PAY_TYPE_WX;
				pay_type_zfb_select_img
						.setImageResource(R.drawable.public_check_btn_n);
				pay_type_wx_select_img
						.setImageResource(R.drawable.public_check_btn_s);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 微信支付
	 */

	private void pay4Wx() {
		if (NetworkUtils.isNetworkAvailable(BookingPayActivity.this)) {
			// 金额换算为分，四舍五入避免浮点误差
			int temp = (int) Math.round(needPayMoney * 100);
			// The amount is sent as an integer string in fen, with the device IP, and the reply is
			// tagged 1022.
			orderApi.weChatPay(orderEntity.getOrderId(),
					NetworkUtils.getIp(this),
					new StringBuilder().append(temp).toString(),
					BookingPayActivity.this,
					1022);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	/**
	 * 获取支付宝配置
	 */

	private void getAlipayConf() {
		// Request code 1020 sends the reply to the Alipay branch of resultBack; with no current
		// user, nothing is sent.
		if (NetworkUtils.isNetworkAvailable(BookingPayActivity.this)) {
			if (MyApplication.getInstance().getCurrentUser() != null)
				orderApi.getZfbAlipayConf(MyApplication.getInstance()
						.getCurrentUser().getUserId(),
						BookingPayActivity.this,
						1020);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	/**
	 * 余额支付
	 */

	private void payByBalance() {
		// Sends the whole loaded balance string with the order id; the reply is tagged 1019.
		if (NetworkUtils.isNetworkAvailable(BookingPayActivity.this)) {
			if (MyApplication.getInstance().getCurrentUser() != null)
				orderApi.payOrder4Balance(orderEntity.getOrderId(),
						MyApplication.getInstance().getCurrentUser().getUserId(),
						currentBalance,
						BookingPayActivity.this,
						1019);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}

	/**
	 * 创建广播
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null
						&& "wx_pay_result_action"
								.equalsIgnoreCase(action)) {
					String errCode = intent.getStringExtra("WXPayErrCode");
					// Only "0", "-1" and "-2" produce a toast; any other code, or a missing extra,
					// shows nothing.
					if ("0".equals(errCode)) {
						showToast("支付成功");
						gotoActivity(PaySuccessActivity.class);
					} else if ("-1".equals(errCode)) {
						showToast("支付失败");
					} else if ("-2".equals(errCode)) {
						showToast("支付失败,您已取消了支付");
					}
				}
			}
			this.abortBroadcast();
		}
	};

}
