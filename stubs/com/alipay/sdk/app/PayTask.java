/*
 * Stand-in for the Alipay SDK, which no registry serves: only the members the app calls.
 * The real PayTask opens Alipay, where the user pays, and blocks until the user is done. There is no Alipay
 * here: every payment is answered as cancelled by the user (resultStatus 6001). Only a test may make the next
 * payment answer paid (resultStatus 9000), with answerNextPayForTest().
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Set by a test only: the next payment is answered paid. */
	private static boolean nextPayPaid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For tests only: the next Alipay payment is answered paid instead of cancelled.
	 */
	public static synchronized void answerNextPayForTest() {
		nextPayPaid = true;
	}

	private static synchronized boolean takeNextPayPaid() {
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		return paid;
	}

	/**
	 * Pays the signed order; call off the main thread.
	 *
	 * @return the result, "resultStatus={code};memo={text};result={text}"
	 */
	public String pay(String orderInfo) {
		if (takeNextPayPaid()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
