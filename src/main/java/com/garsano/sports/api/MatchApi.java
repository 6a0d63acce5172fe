package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

import java.util.Map;

/**
 * 
* @ClassName MatchApi
* @Description 比赛相关API
 */
public class MatchApi extends BaseApi {

	/**
	 * 获取我的比赛列表
	 * 
	 * @param uid
	 * @param offset
	 * @param length
	 * @param byId
	 * @param requestCode
	 */
	public void getMyMatch( String uid, int offset, int length, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("currentUserId", uid);
		// Paging values go as decimal strings. Offset 20 with length 10 asks for items 21 to 30,
		// the third page of ten.
		params.put("offset", offset + "" );
		params.put("length", length + "" );
		httpPost("matchrival/getMyMatch", params, true, byId, requestCode);
	}
	
	/**
	 * 设置比赛结果
	 * 
	 * @param map
	 * @param byId
	 * @param requestCode
	 */
	public void setMatchScore( Map<String, String> map, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		// Only these four keys are read from the map, and a missing key reads as null.
		params.put("matchId", map.get("matchId"));
		params.put("teamId", map.get("teamId"));
		params.put("currentUserId", map.get("currentUserId")); 
		params.put("score", map.get("score")); 
		httpPost("matchrival/setMatchScore", params, true, byId, requestCode);
	}
	
	/**
	 * 获取球队比赛记录列表
	 * 
	 * @param teamId
	 * @param offset
	 * @param length
	 * @param byId
	 * @param requestCode
	 */
	public void getTeamMathc( String teamId, int offset, int length, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		// Same paging as getMyMatch, but keyed by team instead of user.
		params.put("teamId", teamId);
		params.put("offset", offset + "" );
		params.put("length", length + "" );
		httpPost("matchrival/getTeamMatch", params, true, byId, requestCode);
	}
	
	/**
	 * 获取关注球场里的比赛列表
	 * 
	 * @param currentUserId
	 * @param offset
	 * @param length
	 * @param byId
	 * @param requestCode
	 */
	public void getAttentionMatch( String currentUserId, int offset, int length, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("currentUserId", currentUserId);
		params.put("offset", offset + "" );
		params.put("length", length + "" );
		// Although it lists matches, this request lives under the ballpark path.
		httpPost("ballpark/getCancernBallPark4Match", params, false, byId, requestCode);
	}
	
	/**
	 * 获取比赛列表
	 * 
	 * @param paramsJson
	 * @param byId
	 * @param requestCode
	 */
	public void getAllMatch( String paramsJson, BaseInterface byId, int requestCode ){
		RequestParams params = new RequestParams();
		params.put("paramsJson", paramsJson);
		httpPost("contest/findContest", params, false, byId, requestCode);
	}
}
