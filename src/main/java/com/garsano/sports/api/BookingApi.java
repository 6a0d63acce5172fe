package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
* @ClassName BookingApi
* @Description 预定相关API
 */
public class BookingApi extends BaseApi {

	/**
	 * 获取省，市，区县地址
	 * 
	 * @param version
	 *            地址版本号
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void requestAllAddress(
		String version,
		BaseInterface byId,
		int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("addressVersion", version);
		httpPost("address/getAddressAll", params, false, byId, requestCode);
	}
	
	/**
	 * 获取球场列表
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void findBallPark( String paramsJson, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		// paramsJson is already serialized JSON and goes out unchanged as the single ballParkJson
		// field.
		params.put("ballParkJson", paramsJson);
		httpPost("ballpark/findBallPark", params, true, byId, requestCode);
	}
	
	/**
	 * 获取球场订场信息
	 * 
	 * @param ballParkId
	 * @param dateTime
	 * @param byId
	 * @param requestCode
	 */
	public void getProduct4Date( String ballParkId, String dateTime, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("ballParkId", ballParkId);
		// dateTime is sent as a plain string, so its format is whatever the caller builds.
		params.put("dateTime", dateTime);
		httpPost("product/getProduct4Date", params, true, byId, requestCode);
	}
	
	
}
