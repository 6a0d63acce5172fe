package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
* @ClassName MessageApi
* @Description  消息相关API
 */
public class MessageApi extends BaseApi {

	/**
	 * 获取用户未读消息数量
	 * 
	 * @param userId
	 *            用户ID
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void getUnReadMsgCount(String userId, BaseInterface byId, int requestCode) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		httpPost("msg/getMyUnReadMsgCount", params, false, byId,requestCode);
	}

	/**
	 * 获取当前用户的消息
	 * 
	 * @param userId
	 *            当前用户ID
	 * @param isRead
	 *            是否已读
	 * @param offset
	 *            分页数据的下标
	 * @param length
	 *            分页数据的长度
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void getMyMsg(String userId, String isRead, int offset, int length, BaseInterface byId, int requestCode) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("isRead", isRead);
		// 只有获取已读消息时才带分页参数
		if( isRead.equals("true") ) {
			// Here offset and length go in as ints, not as strings like the other paged calls.
			params.put("offset", offset);
			params.put("length", length);
		}
		
		httpPost("msg/getMyMsg", params, false, byId,requestCode);
	}

}
