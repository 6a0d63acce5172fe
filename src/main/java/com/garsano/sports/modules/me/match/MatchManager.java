/*
 * Static helpers that turn server replies about matches into entities or plain values and build
 * the text shown for a match date. Replies carry a success flag; on failure the error code picks a
 * message shown as a toast, and the caller gets null or false. getHomeScore and getRivalScore read
 * only the first element of the data array. The two getMatchTime overloads parse a date with
 * MyDateUtils.dayFormat and append the weekday in two different wordings.
 */
package com.garsano.sports.modules.me.match;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.utils.MyDateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛逻辑组织者
 * 
 * 
 */
public class MatchManager {

	/**
	 * 解析返回json数据
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static List<MatchEntity> getMyMatchData(String json,
			Context context) throws JSONException {
		// Stays null when success is false or data is empty; only a non-empty array is parsed,
		// with fastjson, into MatchEntity objects, and a missing or non-array data field throws
		// JSONException to the caller.
		List<MatchEntity> datas = null;
		JSONObject jsonObject = new JSONObject(json);
		// 接受code
		boolean b = jsonObject.optBoolean("success");
		if (b) {
			// 接受data
			JSONArray jsArray = jsonObject.getJSONArray("data");
			if (jsArray != null && jsArray.length() > 0) {
				// 解析json数组
				datas = JSON.parseArray(jsArray.toString(), MatchEntity.class);
			}
		} else {// 错误
			// An absent errorCode reads as 0 and goes to default; 500 and 801 fall through to
			// default too, so only 400 gets its own text.
			int errorCode = jsonObject.optInt("errorCode");
			String content = "";
			switch (errorCode) {
			case 400:
				content = "请求失败,请稍候再试..";
				break;
			case 500:
			case 801:

			default:
				content = "服务器异常";
				break;
			}
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}
		return datas;
	}

	/**
	 * 录入比分返回状态码
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static boolean getUpdateScoreState(String json,
			BaseActivity context) throws JSONException {
		// Returns true only when success is true; otherwise the activity shows a toast whose text
		// has its own wording for 400, 811 and 825 and a server error wording for every other
		// code.
		JSONObject jsonObject = new JSONObject(json);
		// 接受code
		boolean b = jsonObject.optBoolean("success");
		if (b) {
			b = true;
		} else {// 错误
			int errorCode = jsonObject.optInt("errorCode");
			b = false;
			String content = "录入比分失败,";
			switch (errorCode) {
			case 400:
				content += "请稍候再试..";
				break;
			case 500:
			case 801:
				content += "服务器异常";
				break;
			case 811:
				content += "您没有该权限.";
				break;
			case 825:
				content += "比赛结束时间已超过48小时.";
				break;
			default:
				content += "服务器异常";
				break;
			}
			context.showToast(content);
		}
		return b;
	}

	/**
	 * 返回 主队的比分
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static String getHomeScore(String json) throws JSONException {
		// An empty data array or a first element without homeTeamScore gives an empty string; a
		// missing data field throws JSONException.
		String homeScore = "";

		JSONObject jsonObject = new JSONObject(json);

		// 接受data
		JSONArray jsArray = jsonObject.getJSONArray("data");
		if (jsArray != null && jsArray.length() > 0) {
			// 解析json数组
			JSONObject jsonObject2 = jsArray.getJSONObject(0);
			homeScore = jsonObject2.optString("homeTeamScore");// 主队比分

		}
		return homeScore;

	}

	/**
	 * 返回 客队的比分
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static String getRivalScore(String json) throws JSONException {
		// Same rules as getHomeScore, reading rivalTeamScore from the first element.
		String rivalScore = "";
		JSONObject jsonObject = new JSONObject(json);

		// 接受data
		JSONArray jsArray = jsonObject.getJSONArray("data");
		if (jsArray != null && jsArray.length() > 0) {
			// 解析json数组
			JSONObject jsonObject2 = jsArray.getJSONObject(0);
			rivalScore = jsonObject2.optString("rivalTeamScore");// 客队比分

		}
		return rivalScore;

	}

	/**
	 * 获取比赛时间
	 * 
	 * @param m
	 * @return
	 * @throws ParseException
	 */
	public static CharSequence getMatchTime(MatchEntity m)
			throws ParseException {
		StringBuilder sb = new StringBuilder();
		// A null match gives an empty result; otherwise the result is the month-day text, a space,
		// the weekday, a space and the play type.
		if (m != null) {
			String shopDate = m.getShopDate();
			// shopDate must match MyDateUtils.dayFormat or ParseException is thrown. It is then
			// reformatted with monthDayFormat, followed by the short weekday, where getDay counts from 0 for
			// Sunday, and the play type.
			Date parse = MyDateUtils.dayFormat.parse(shopDate);// 比赛日期
			String monthDay = MyDateUtils.monthDayFormat.format(parse);
			sb.append(monthDay + " ");
			switch (parse.getDay()) {
			case 0:
				sb.append("周日");
				break;
			case 1:
				sb.append("周一");
				break;
			case 2:
				sb.append("周二");
				break;
			case 3:
				sb.append("周三");
				break;
			case 4:
				sb.append("周四");
				break;
			case 5:
				sb.append("周五");
				break;
			case 6:
				sb.append("周六");
				break;
			}
			// The play type text comes from TeamManager for the match's ball site type.
			sb.append(" " + TeamManager.getPlayType(m.getBallStieType()));
		}
		return sb;
	}

	/**
	 * 获取比赛时间<br>
	 * 
	 * @param shopDate
	 * @return
	 * @throws ParseException
	 */
	public static CharSequence getMatchTime(String shopDate)
			throws ParseException {
		// Same date and weekday steps as the MatchEntity overload, but with three spaces before
		// the weekday, the longer weekday wording and no play type; a null date gives an empty
		// result, while an unparseable one throws ParseException.
		StringBuilder sb = new StringBuilder();
		if (shopDate != null) {
			Date parse = MyDateUtils.dayFormat.parse(shopDate);
			String monthDay = MyDateUtils.monthDayFormat.format(parse);
			sb.append(monthDay + "   ");
			// 显示中文的星期
			switch (parse.getDay()) {
			case 0:
				sb.append("星期日");
				break;
			case 1:
				sb.append("星期一");
				break;
			case 2:
				sb.append("星期二");
				break;
			case 3:
				sb.append("星期三");
				break;
			case 4:
				sb.append("星期四");
				break;
			case 5:
				sb.append("星期五");
				break;
			case 6:
				sb.append("星期六");
				break;
			}
		}
		return sb;
	}
}
