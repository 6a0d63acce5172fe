/*
 * Static helpers that turn server JSON replies about teams, members, win-rate stats, share links
 * and comments into entities, lists, maps or strings, plus helpers that render play days and play
 * types as Chinese display text. Each parser reads the top-level "success" flag and on success
 * takes the "data" array, mapping it with fastjson or by hand. On failure it maps "errorCode" to a
 * message and shows it, either through Android Toast or through the activity's showToast. No state
 * is shared between calls. Apart from getMyPublishComment, the parsers throw JSONException when
 * the reply is not a JSON object.
 */
package com.garsano.sports.modules.discovery.team;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.MemberEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every call is independent and each result is built fresh.
 */
public class TeamManager {
	/**
	 * Flattens fields and their teams into one mixed list, each BallFieldEntity followed by its
	 * own teams; two fields with 2 and 1 teams give [field1, t1, t2, field2, t3]. Failure or no
	 * data gives an empty list, never null.
	 */
	public static List<Object> getNearbyTeam(String jsonString,
			Context context)throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		List<Object> datas = new ArrayList<Object>();
		if (jsonObject.optBoolean("success")) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// A missing or non-array "data" goes through optJSONArray as null, so fastjson is
			// never handed a null string.
			List<BallFieldEntity> ballField = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(),
					BallFieldEntity.class);
			if (ballField != null && ballField.size() > 0) {
				for (BallFieldEntity ball : ballField) {
					datas.add(ball);
					datas.addAll(ball.getTeams());
				}
			}
		} else {
			// optInt yields 0 when "errorCode" is absent, which falls to the default case; only
			// 400 gets the retry text, while 500 and every other code share the server-error text.
			int errorCode = jsonObject.optInt("errorCode");
			String message = "";
			switch (errorCode) {
			case 400:
				message = "请求失败,请稍候再试..";
				break;
			case 500:
				message = "服务器异常";
				break;
			default:
				message = "服务器异常";
				break;
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return datas;
	}
	/**
	 * 获取我创建/加入的球队数据列表
	 * @param jsonString
	 * @param context
	 * @return
	 * @throws JSONException 
	 */
	public static List<TeamEntity> parseMyTeamData(String jsonString,Context context) throws JSONException{
		// The returned list is always non-null; it stays empty on failure or when "data" is empty.
		JSONObject jsonObject = new JSONObject(jsonString);
		List<TeamEntity> teams = new ArrayList<TeamEntity>();
		if(jsonObject.optBoolean("success")){
			JSONArray arry = jsonObject.optJSONArray("data");
			if(arry != null && arry.length() > 0){
				// JSON.parseArray maps every element of the array to a TeamEntity in one step.
				teams.addAll(JSON.parseArray(arry.toString(), TeamEntity.class));
			}
		}else{
			int errorCode = jsonObject.optInt("errorCode");
			String message = "";
			switch (errorCode) {
			case 400:
				message = "请求失败,请稍候再试..";
				break;
			case 500:
				message = "服务器异常";
				break;
			default:
				message = "服务器异常";
				break;
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return teams;
	}
	
/**
 * 解析球队详情数据
 * @param result
 * @return
 * @throws JSONException 
 */
public static TeamEntity getTeamByResult(String result,BaseActivity context) throws JSONException{
	JSONObject json = new JSONObject(result);
	TeamEntity team = null;
	if(json.optBoolean("success")){
		JSONArray jsonArray = json.optJSONArray("data");
		if(jsonArray != null && jsonArray.length() > 0){
			// Only the first element of "data" is parsed, and null is returned when success is
			// false or the array is empty.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			team = JSON.parseObject(jsonObject.toString(), TeamEntity.class);
		}
	}else{
		int errorCode = json.optInt("errorCode");
		String message = "";
		switch (errorCode) {
		case 400:
			message = "请求失败,请稍候再试..";
			break;
		case 500:
			message = "服务器异常";
			break;
		// Code 804 is recognised here only, reporting that the team already exists.
		case 804:
			message = "球队已存在";
			break;
		default:
			message = "服务器异常";
			break;
		}
		context.showToast(message);
	}
	return team;
}

/**
 * Every element is cast to TeamEntity, so the list must hold only teams or a ClassCastException is
 * thrown. The author id is compared ignoring case and the scan stops at the first match; a null or
 * empty list gives false.
 */
public static boolean meWhetherCreateTeam(List<Object> datas,String uid){
	boolean value = false;
	if(datas != null && datas.size() > 0){
		for(int i = 0;i < datas.size();i++){
			TeamEntity t = (TeamEntity) datas.get(i);
			if(t.getAuthorUserId().equalsIgnoreCase(uid)){
				value = true;
				break;
			}
		}
	}
	return value;
}

/**
 * 获取球队胜率数据
 * @param result
 * @return
 * @throws JSONException 
 */
public static Map<String, String> getTeamMatchResultData(String result,BaseFragmentActivity context) throws JSONException{
	JSONObject json = new JSONObject(result);
	if(json.optBoolean("success")){
		// getJSONArray throws JSONException when "data" is missing or not an array, unlike the
		// optJSONArray calls used in other parsers.
		JSONArray jsonArray = json.getJSONArray("data");
		if(jsonArray != null && jsonArray.length() > 0){
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			// optString stores "" for any absent key, so the map always has these four keys once
			// built; null is returned on failure or empty data.
			map.put("parkNum",jsonObject.optString("parkNum"));
			map.put("rivalNum",jsonObject.optString("rivalNum"));
			map.put("totalNum",jsonObject.optString("totalNum"));
			map.put("winRate",jsonObject.optString("winRate"));
			return map;
		}
	}else{
		int errorCode = json.optInt("errorCode");
		String message = "";
		switch (errorCode) {
		case 400:
			message = "请求失败,请稍候再试..";
			break;
		case 500:
			message = "服务器异常";
			break;
		default:
			message = "服务器异常";
			break;
		}
		context.showToast(message);
	}
	return null;
}

/**
 * 获取比赛时间转换字串
 * @param playTime
 * @return
 */
public static StringBuffer getPlayTimeString(List<String> playTime){
	// Maps the codes w1 to w7 onto weekday names, with a comma after each but the last position;
	// ["w1","w3"] gives "周一,周三". Codes outside w1..w7 add nothing, and a null or empty list gives
	// an empty buffer.
	StringBuffer timeBuffer = new StringBuffer();
	if(playTime != null && playTime.size() > 0){
		for(int i = 0;i < playTime.size();i++){
			String day = playTime.get(i);
			if(day.equals("w1")){
				timeBuffer.append("周一");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w2")){
				timeBuffer.append("周二");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w3")){
				timeBuffer.append("周三");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w4")){
				timeBuffer.append("周四");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w5")){
				timeBuffer.append("周五");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w6")){
				timeBuffer.append("周六");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}else if(day.equals("w7")){
				timeBuffer.append("周日");
				timeBuffer.append(getSuffix(playTime.size()-1, i));
			}
		}
	}
	return timeBuffer;
}

/**
 * The first argument is the last index, not the count: with three days, index 0 and 1 get "," and
 * index 2 gets "".
 */
private static String getSuffix(int size,int index){
	String suffix = "";
	if(size > index){
		suffix = ",";
	}
	return suffix;
}

/**
 * Turns a single code "5", "7" or "11" into its label written with Chinese numerals; null, empty
 * or any other code returns an empty builder.
 */
public static StringBuilder getPlayType(String playTypes){
	StringBuilder builder = new StringBuilder();
	if(playTypes != null && playTypes.length() > 0){
		if("5".equals(playTypes)){
			builder.append("五人场");
		}else if("7".equals(playTypes)){
			builder.append("七人场");
		}else if("11".equals(playTypes)){
			builder.append("十一人场");
		}
	}
	return builder;
}

/**
 * 获取球队比赛类型5人场，7人场，11人场
 * @param playTypes
 * @return
 */
public static StringBuilder getPlayTypeToInt(String playTypes){
	// Same mapping as the single-code getPlayType, but the labels keep Arabic digits.
	StringBuilder builder = new StringBuilder();
	if(playTypes != null && playTypes.length() > 0){
		if("5".equals(playTypes)){
			builder.append("5人场");
		}else if("7".equals(playTypes)){
			builder.append("7人场");
		}else if("11".equals(playTypes)){
			builder.append("11人场");
		}
	}
	return builder;
}

/**
 * Sorts the caller's list in place before joining, so the list must be mutable and every entry
 * parseable as an int; ["11","5"] becomes ["5","11"] and yields "五人场,十一人场".
 */
public static StringBuilder getPlayType(List<String> playTypes){
	StringBuilder builder = new StringBuilder();
	if(playTypes != null && playTypes.size() > 0){
		mySort(playTypes);
		for(int i = 0;i < playTypes.size();i++){
			String playType = playTypes.get(i);
			if("5".equals(playType)){
				builder.append("五人场");
				if(i < playTypes.size() -1){
					builder.append(",");
				}
			}else if("7".equals(playType)){
				builder.append("七人场");
				if(i < playTypes.size() -1){
					builder.append(",");
				}
			}else if("11".equals(playType)){
				builder.append("十一人场");
				if(i < playTypes.size() -1){
					builder.append(",");
				}
			}
		}
		
	}
	return builder;
}

// 冒泡排序，按数值升序排列
private static void mySort(List<String> playTypes){
	for(int i = 0;i < playTypes.size() - 1;i++){
		for(int j = 0;j < playTypes.size() - 1;j++){
			int num1 = Integer.parseInt(playTypes.get(j));
			int num2 = Integer.parseInt(playTypes.get(j+1));
			if(num1 > num2){
				int temp = num1;
				playTypes.set(j, playTypes.get(j+1));
				// The larger entry is written back as its int's decimal form, so a value such as
				// "07" that moves is stored as "7".
				playTypes.set(j+1, temp+"");
			}
		}
	}
}
/**
 * Returns true only when "success" is true; any failure toasts a message prefixed with the
 * edit-team-details failure text and returns false.
 */
public static boolean getChangeState(String result,
		BaseActivity context) throws JSONException {
	JSONObject json = new JSONObject(result);
	boolean isOk = false;
	if(json.optBoolean("success")){
		isOk = true;
	}else{
		int errorCode = json.optInt("errorCode");
		String message = "";
		switch (errorCode) {
		case 400:
			message = "修改球队详情失败,请稍候再试..";
			break;
		case 500:
			message = "修改球队详情失败,服务器异常";
			break;
		default:
			message = "修改球队详情失败,服务器异常";
			break;
		}
		context.showToast(message);
	}
	return isOk;
}

/**
 * 解析球队成员
 * @param result
 * @return
 * @throws JSONException 
 */
public static List<Object> parseTeamMembersData(String result,
		Context context) throws JSONException {
	// Builds a grouped list of header strings and members; the result is empty on failure or when
	// "data" is empty.
	List<Object> datas = new ArrayList<Object>();
	JSONObject json = new JSONObject(result);
	if(json.optBoolean("success")){
		JSONArray jsonArray = json.getJSONArray("data");
		if(jsonArray != null && jsonArray.length() > 0){
			List<MemberEntity> members = JSON.parseArray(jsonArray.toString(), MemberEntity.class);
			List<MemberEntity> temps = new ArrayList<MemberEntity>();
			if(members != null && members.size() > 0){
				String temp = "temp";
				// A position header is added whenever a member's position differs from the
				// previous positioned member's, so members of one position are only grouped if
				// they arrive next to each other.
				for(MemberEntity member:members){
					String position = member.getUserInfo().getPlayPosition();
					if(position.length() > 0){
						if(!position.equals(temp)){
							temp = member.getUserInfo().getPlayPosition();
							datas.add(temp);
						}
						datas.add(member);
					}else{
						// Members with an empty position are held back and appended after the "其他"
						// header at the end.
						temps.add(member);
					}
					// A "System" role member is also put at the front under the "队长" header, so it
					// appears twice. For A("前锋", System), B("前锋"), C("") the result is ["队长", A,
					// "前锋", A, B, "其他", C].
					if(member.getRole().equalsIgnoreCase("System")){
						datas.add(0,member);
						datas.add(0,"队长");
					}
				}
				if(temps.size() > 0){
					datas.add("其他");
					datas.addAll(temps);
				}
				return datas;
			}
		}
	}else{
		int errorCode = json.optInt("errorCode");
		String message = "";
		switch (errorCode) {
		case 400:
			message = "修改球队详情失败,请稍候再试..";
			break;
		case 500:
			message = "修改球队详情失败,服务器异常";
			break;
		default:
			message = "修改球队详情失败,服务器异常";
			break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	return datas;
}
/**
 * 解析踢出成员状态
 * @param jsonString
 * @return
 * @throws JSONException 
 */
public static boolean removeMemberState(String jsonString,BaseActivity context) throws JSONException{
	boolean result = false;
	JSONObject json = new JSONObject(jsonString);
	if(json.optBoolean("success")){
		result = true;
	}else{
		// The reason is appended to a fixed prefix; 801 and 805 both report a missing user, 811
		// reports no permission, and every other code reports a server error.
		String message = "踢出成员失败,";
		int errorCode = json.optInt("errorCode");
		switch (errorCode) {
		case 400:
			message += "服务器异常";
			break;
		case 500:
			message += "服务器异常";
			break;
		case 801:
			message += "该用户不存在";
			break;
		case 805:
			message += "该用户不存在";
			break;
		case 811:
			message += "您无权限进行此操作";
			break;
		default:
			message += "服务器异常";
			break;
		}
		context.showToast(message);
	}
	return result;
}
/**
 * 解析发现球队分享URL
 * @param jsonString
 * @return
 * @throws JSONException 
 */
public static String parseShareUrl(String jsonString,Context context) throws JSONException{
	// Returns the "sharePath" of the first data object, or "" on failure, when the array is empty,
	// or when the key is absent.
	String resultUrl = "";
	JSONObject json = new JSONObject(jsonString);
	if(json.optBoolean("success")){
		JSONArray jsonArray = json.getJSONArray("data");
		if(jsonArray != null && jsonArray.length() > 0){
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			resultUrl = jsonObject.optString("sharePath");
		}
	}else{
		String message = "获取URL失败,";
	    int errorCode = json.optInt("errorCode");
		switch (errorCode) {
		case 400:
			message += "服务器异常";
			break;
		case 500:
			message += "服务器异常";
			break;
		default:
			message += "服务器异常";
			break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	return resultUrl;
}
/**
 * 获取数据评论列表数据
 * @param result
 * @return
 * @throws JSONException 
 */
public static List<CommentEntity> getCommentList(String result,Context context) throws JSONException{
	// Unlike parseMyTeamData, this returns null rather than an empty list on failure or empty
	// data, so callers must check for null.
	List<CommentEntity> comments = null;
	JSONObject json = new JSONObject(result);
	if(json.optBoolean("success")){
        JSONArray array = json.getJSONArray("data");
        if(array != null && array.length() > 0){
        	comments = JSON.parseArray(array.toString(),CommentEntity.class);
        }
	}else{
		String message = "获取评论列表失败,";
		int errorCode = json.optInt("errorCode");
		switch (errorCode) {
		case 400:
			message += "请稍候再试..";
			break;
		case 500:
			message += "服务器异常";
			break;
		default:
			message += "服务器异常";
			break;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	return comments;
}
/**
 * 我发表的评论数据
 * @param jsonString
 * @param context
 * @return
 */
public static CommentEntity getMyPublishComment(String jsonString,
		UserEntity user,Context context) {
	// Any exception, including bad JSON or a null user, is swallowed and null is returned with no
	// toast.
	try {
		CommentEntity comment = null;
		JSONObject json = new JSONObject(jsonString);
		if(json.optBoolean("success")){
			JSONArray array = json.getJSONArray("data");
			if(array != null && array.length() > 0){
				JSONObject jsonObject = array.getJSONObject(0);
				// The comment is filled field by field from the first data object, while logo URL
				// and nickname come from the given user instead of the reply.
				comment = new CommentEntity();
				comment.setCommentType(jsonObject.optString("commentType"));
				comment.setCommentTypeId(jsonObject.optString("commentTypeId"));
				comment.setCommentUserId(jsonObject.optString("commentUserId"));
				comment.setContent(jsonObject.optString("content"));
				comment.setImgs(jsonObject.optString("imgs"));
				comment.setCreationTime(jsonObject.optString("creationTime"));
				comment.setLogoUrl(user.getLogoUrl());
				comment.setNickName(user.getNickName());
			}
		}else{
			String message = "发表评论失败,";
			int errorCode = json.optInt("errorCode");
			switch (errorCode) {
			case 400:
				message += "参数错误..";
				break;
			case 500:
				message += "服务器异常";
				break;
			default:
				message += "服务器异常";
				break;
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		return comment;
	} catch (Exception e) {
		return null;
	}
}

}
