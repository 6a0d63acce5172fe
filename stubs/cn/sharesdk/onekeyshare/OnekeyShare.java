/*
 * Stand-in for ShareSDK's OnekeyShare module, which no registry serves: only the members the app calls.
 * The real module shows a page of platforms and posts the content through the chosen one. The stand-in has no
 * platform service: show() lets the user pick QQ, WeChat or Sina Weibo in a plain dialog (or takes the platform
 * set with setPlatform) and reports the share as done with a toast, as the real module does on success.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	private static final String TAG = "OnekeyShare";
	private static final String[] PLATFORMS = { Wechat.NAME, QQ.NAME, SinaWeibo.NAME };
	private static final String[] PLATFORM_LABELS = { "微信", "QQ", "新浪微博" };

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	private float latitude;
	private float longitude;
	private boolean silent;
	private boolean shareFromQQAuthSupport;
	private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	private boolean dialogMode;
	private boolean disableSSO;
	private String platform;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	/**
	 * true shares at once, without the edit page.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareFromQQAuthSupport(boolean shareFromQQAuthSupport) {
		this.shareFromQQAuthSupport = shareFromQQAuthSupport;
	}

	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/**
	 * Shows the platform list as a dialog rather than a full page.
	 */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/**
	 * Shares straight to the named platform, without the platform list.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Shares the content: to the set platform, or to the one the user picks.
	 */
	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		new AlertDialog.Builder(context)
				.setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, PLATFORMS[which]);
					}
				})
				.show();
	}

	private void share(Context context, String name) {
		Platform p = ShareSDK.getPlatform(context, name);
		if (p == null) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.i(TAG, "shared to " + name + ": " + title + " " + (url != null ? url : titleUrl));
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
