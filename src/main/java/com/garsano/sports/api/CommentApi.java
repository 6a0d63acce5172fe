package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
* @ClassName CommentApi
* @Description 评论相关API
 */
public class CommentApi extends BaseApi {
	
	/**
	 * 获取比赛评论信息
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void getMatchComment( String paramsJson, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Reading and publishing both send one commentsJson field of serialized JSON; only the
		// path differs.
		params.put("commentsJson", paramsJson);
		httpPost("comments/findComments", params, true, byId, requestCode);
	}
	
	/**
	 * 发表评论
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void publishComment( String paramsJson, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("commentsJson", paramsJson);
		httpPost("comments/addComments", params, true, byId, requestCode);
	}
	
}
