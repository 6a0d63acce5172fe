package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
 * @ClassName TeamApi
 * @Description 团队相关的Api
 */
public class TeamApi extends BaseApi {

	/**
	 * 获取附近 团队
	 * 
	 * @param lat
	 * @param lng
	 * @param offset
	 * @param length
	 * @param byId
	 * @param requestCode
	 */
	public void getAboutTeam( String lat, String lng, int offset, int length, BaseInterface byId, int requestCode ) {
		// Coordinates go as the caller's strings, and paging becomes decimal strings. For example,
		// offset 0 with length 20 asks for the first twenty teams.
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("offset", offset + "");
		params.put("length", length + "");
		httpPost("team/getAboutTeam", params, true, byId, requestCode);
	}

	/**
	 * 获取我的团队
	 * 
	 * @param authorUserId
	 *            作者ID
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void getMyTeam( String authorUserId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("authorUserId", authorUserId);
		httpPost("team/getMyTeam", params, true, byId, requestCode);
	}

	/**
	 * 添加团队
	 * 
	 * @param teamJson
	 * @param byId
	 * @param requestCode
	 */
	public void addTeam( String teamJson, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("teamJson", teamJson);
		httpPost("team/addTeam", params, true, byId, requestCode);
	}

	/**
	 * 获取符合条件的团队列表
	 * 
	 * @param json
	 *            查询条件
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void findTeam( String json, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Criteria go under paramsString, not paramsJson as in the other list calls.
		params.put("paramsString", json);
		httpPost("team/findTeam", params, true, byId, requestCode);
	}

	/**
	 * 获取球队的比赛场数
	 * 
	 * @param teamId
	 * @param byId
	 * @param requestCode
	 */
	public void getMatch4Count( String teamId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		// The count comes from the matchrival path, not from team.
		httpPost("matchrival/getMatch4Count", params, false, byId, requestCode);
	}

	/**
	 * 
	 * 更新团队信息
	 * 
	 * @param teamJons
	 * @param byId
	 * @param requestCode
	 */
	public void updateTeam( String teamJons, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// Uses the same teamJson field as addTeam, so both send the team as one JSON string.
		params.put("teamJson", teamJons);
		httpPost("team/updateTeam", params, false, byId, requestCode);
	}

	/**
	 * 获取团队成员列表
	 * @param teamId
	 * @param byId
	 * @param requestCode
	 */
	public void getTeamMembers( String teamId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// memberType is fixed to "Team", so the shared members endpoints act on the team given by
		// memberTypeId.
		params.put("memberType", "Team");
		params.put("memberTypeId", teamId);
		httpPost("members/findMembers", params, true, byId, requestCode);
	}
	
	/**
	 * 移除团队成员
	 * @param uid 操作用户ID
	 * @param teamId
	 * @param userIds 要移除的用户ID的字符串
	 * @param byId
	 * @param requestCode
	 */
	public void removeTeamMembers( String uid, String teamId, String userIds, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("currentUserId", uid);
		params.put("memberType", "Team");
		params.put("memberTypeId", teamId);
		// userIds is a single string holding every ID to remove. currentUserId names the user
		// doing the removal.
		params.put("userIds", userIds);
		httpPost("members/deleteMembers", params, true, byId, requestCode);
	}
	
	/**
	 * 获取用于分享的URL
	 * @param shareType
	 * @param teamId
	 * @param currentUserId
	 * @param byId
	 * @param requestCode
	 */
	public void getShareUrl( String shareType, String teamId, String currentUserId, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		params.put("shareType", shareType);
		params.put("teamId", teamId);
		params.put("currentUserId", currentUserId);
		httpPost("team/shareTeamInvitation", params, false, byId, requestCode);
	}
	
	
}
