package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
* @ClassName DekaronApi
* @Description 约战相关API
 */
public class DekaronApi extends BaseApi {

	/**
	 * 获取约战列表
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void findMatch( String paramsJson, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		// Criteria arrive as a ready JSON string sent under paramsJson, the same field
		// MatchApi.getAllMatch uses.
		params.put("paramsJson", paramsJson);
		httpPost("matchrival/findMatch", params, true, byId, requestCode);
	}
	
	
}
