/*
 * Static helpers that build the app's dialogs and share panels. The AlertDialog helpers return a
 * Builder that the caller must show. The three share helpers configure a OnekeyShare panel with
 * the same site name, venue, coordinates, theme and dialog mode, and show it at once.
 * getTimeWindow inflates a wheel date picker seeded from a TextView's text. It writes the chosen
 * date back into that TextView and then calls the optional TimeWindowInterface.
 */
package com.garsano.sports.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.garsano.sports.R;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.modules.me.data.WheelMain;
import com.garsano.sports.modules.me.view.JudgeDate;
import com.garsano.sports.modules.me.view.ScreenInfo;
import com.garsano.sports.publics.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogUtils {

	// 获得拨打电话对话框
	public static AlertDialog.Builder getCallPhoneDialog(final Context context,
			final String phone) {

		AlertDialog.Builder result = new AlertDialog.Builder(context);

		result.setTitle("拨打场馆电话").setMessage(phone)
				.setNegativeButton("取消", null)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A null or empty number makes the call button do nothing. ACTION_CALL
						// dials directly, which Android allows only with the CALL_PHONE
						// permission.
						if (phone != null && phone.length() > 0) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phone));
							context.startActivity(intent);
						}

					}
				}).create();

		// The dialog built by create() above is not kept; the caller receives the builder and
		// shows it from there.
		return result;
	}

	// 调用等待对话框
	public static ProgressDialog getWaittingDialog(Context context,
			String content) {

		ProgressDialog resultDialog = new ProgressDialog(context);

		// A null message falls back to the default wait text.
		if (content != null) {
			resultDialog.setMessage(content);
		} else {
			resultDialog.setMessage("请稍候");
		}

		return resultDialog;
	}

	// 获得提示框
	public static AlertDialog.Builder getAlertDialog(Context context, String title,
			String content, String negStr, DialogInterface.OnClickListener negListener,
			String posStr, DialogInterface.OnClickListener posListener) {

		AlertDialog.Builder result = new AlertDialog.Builder(context);

		result.setTitle(title).setMessage(content);
		result.setNegativeButton(negStr, negListener);
		result.setPositiveButton(posStr, posListener);

		result.create();

		return result;
	}

	// 获得提示框
	public static AlertDialog.Builder getAlertDialog(Context context, String title,
			String content, String posStr, DialogInterface.OnClickListener posListener) {

		// Same as the overload above but with only a positive button.
		AlertDialog.Builder result = new AlertDialog.Builder(context);

		result.setTitle(title).setMessage(content);
		result.setPositiveButton(posStr, posListener);

		result.create();

		return result;
	}

	/**
	 * @title 对话框
	 * @introduction 分享窗口
	 * @param context
	 */
	public static void showShare(Context context, UserEntity user) {

		OnekeyShare oks = new OnekeyShare();

		// The user's nickname is the share title, and the friend-share URL is used as title link,
		// content URL and site URL alike.
		oks.setTitle(user.getNickName());
		oks.setTitleUrl(Constants.getshareFriendUrl()); // 标题的超链接

		// text是分享文本，所有平台都需要这个字段
		String customText = context.getString(R.string.share_friend_content);
		oks.setText(customText);

		// 如果用户有logo图片
		if (!user.getLogoUrl().equals("")) {
			oks.setImageUrl(user.getLogoUrl());
		}
		oks.setUrl(Constants.getshareFriendUrl()); // url在微信、微博，Facebook等平台中使用
		oks.setSite(context.getString(R.string.app_name)); // site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(Constants.getshareFriendUrl()); // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		// 启用地理位置服务后，可在微信分享的时候调用地理位置
		oks.setVenueName(context.getString(R.string.app_name));
		oks.setVenueDescription("");
		// 设置地理位置后，可在微信分享的结果中看到地理位置
		oks.setLatitude(23.056082F);
		oks.setLongitude(113.38571F);

		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);
		// 主题
		String theme = "classic";
		// theme is fixed to "classic", so the branch depends only on the string form of SKYBLUE;
		// any other result selects CLASSIC.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);

	}

	// 邀请好友
	public static void inviteTeammate(Context context, TeamEntity team,
			String url, boolean isInvite, String type) {

		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(team.getTeamName());
		oks.setTitleUrl(url); // 标题的超链接

		// text是分享文本，所有平台都需要这个字段
		String customText;
		// Invites get a fixed invitation text; other shares use the team's detail text.
		if (isInvite) {
			customText = "邀请您加入球队";
		} else {
			customText = team.getTeamDetail();
		}

		oks.setText(customText);

		// Comparing from the literal side means a null logo is not rejected and is passed on; only
		// an empty string skips the image.
		if (!"".equalsIgnoreCase(team.getTeamLogo())) {
			oks.setImageUrl(team.getTeamLogo());
		}
		oks.setUrl(url); // url在微信、微博，Facebook等平台中使用
		oks.setSite(context.getString(R.string.app_name)); // site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(url); // siteUrl是分享此内容的网站地址，仅在QQ空间使用

		// 启用地理位置服务后，可在微信分享的时候调用地理位置
		oks.setVenueName(context.getString(R.string.app_name));
		oks.setVenueDescription("");
		// 设置地理位置后，可在微信分享的结果中看到地理位置
		oks.setLatitude(23.056082F);
		oks.setLongitude(113.38571F);

		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);
		// 主题
		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// A non-null type is passed to setPlatform; null leaves the platform unset.
		if (type != null) {
			oks.setPlatform(type);
		}
		oks.show(context);
	}

	// 分享链接
	public static void shareUrl(Context context, String title, String content,
			String url, String logoUrl) {

		// Unlike the other two share helpers, this one sets the image URL without any empty check.
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(title);
		oks.setTitleUrl(url); // 标题的超链接

		// text是分享文本，所有平台都需要这个字段

		oks.setText(content);

		// 分享的logo图片
		oks.setImageUrl(logoUrl);

		oks.setUrl(url); // url在微信、微博，Facebook等平台中使用
		oks.setSite(context.getString(R.string.app_name)); // site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(url); // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		// 启用地理位置服务后，可在微信分享的时候调用地理位置
		oks.setVenueName(context.getString(R.string.app_name));
		oks.setVenueDescription("");
		// 设置地理位置后，可在微信分享的结果中看到地理位置
		oks.setLatitude(23.056082F);
		oks.setLongitude(113.38571F);

		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);
		// 主题
		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);

	}


	/**
	 * 获得视频查询时间窗口
	 * 
	 * @param context
	 * @param tv
	 *            选择的时间
	 * @param timeString
	 *            标题
	 * @param face
	 *            实现接口
	 */
	@SuppressLint("NewApi")
	public static AlertDialog.Builder getTimeWindow(final Activity context,
			final TextView tv, String timeString, final TimeWindowInterface face) {

		final WheelMain wheelMain;
		try {

			LayoutInflater inflater = LayoutInflater.from(context);
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			final View timepickerview = inflater.inflate(
					R.layout.find_video_select_time, null);
			ScreenInfo screenInfo = new ScreenInfo(context);
			wheelMain = new WheelMain(timepickerview, false);
			wheelMain.screenheight = screenInfo.getHeight();
			// The current text of tv is both the picker's starting date and the place the result
			// is written back to.
			String time = tv.getText().toString();

			// Text that is a valid yyyy-MM-dd date seeds the picker; anything else leaves the
			// calendar at the current time.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				calendar.setTime(dateFormat.parse(time));
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int s = calendar.get(Calendar.MINUTE);

			String format = dateFormat.format(new Date());

			// Sets the picker's last selectable year, through a call on the class rather than the
			// instance, to the current year. That year is read as the text before the first '-' of
			// today's formatted date.
			WheelMain.setEND_YEAR(Integer.parseInt(format.split("-")[0]));

			wheelMain.initDateTimePicker(year, month, day, h, s);
			AlertDialog.Builder result = new AlertDialog.Builder(context)
					.setTitle(timeString)
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// ":00" is appended, then everything from the first space
									// onward is dropped, so when getTime() returns a date and a
									// time only the date reaches the TextView.
									String value = wheelMain.getTime() + ":00";
									if (value.contains(" ")) {// 只保留日期部分
										value = value.split(" ")[0];
									}

									tv.setText(value);

									// face is optional and is called only after the TextView has
									// been updated.
									if (face != null) {
										face.resultClick();
									}

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			return result;
		} catch (Exception e) {

			// Any failure, including a date parse error, is logged and yields an empty Builder
			// with no title, view or buttons.
			Log.i("Kai", "DialogUtils_error_1:" + e.toString());

			return new AlertDialog.Builder(context);

		}
	}

	// 时间选择确定后的回调
	public interface TimeWindowInterface {

		/**
		 * Called after the confirm button has written the chosen date.
		 */
		public void resultClick();
	}
}
