/*
 * Checks for and applies app updates: it reads the installed version name, turns a server update
 * reply into an UpdateEntity, and shows a dialog that either installs an already downloaded APK or
 * starts its download. Whether a download is complete is judged by comparing the APK's size on
 * disk with a length stored in shared preferences under the file name, written through
 * setNewVersionFileLength and read back before the dialog is built. A shared flag in Constants
 * stops a second dialog while a download is running.
 */
package com.garsano.sports.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.UpdateEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtils {
	/**
	 * Name of the shared preferences file that holds expected APK lengths, one long per APK file
	 * name.
	 */
	private static String VERSON_INFO = "verson_info";
	/**
	 * 返回版本名称
	 */
	public static String getAppVersion(Context context) {
		// Stays empty when the package lookup throws, so callers get an empty string instead of an
		// exception.
		String verCode = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.garsano.sports", 0);
			verCode = pi.versionName;
		} catch (Exception e) {
		}
		return verCode;
	}
	/**
	 * 解析版本更新数据
	 */
	public static UpdateEntity parseUpdateData(String result, final BaseFragmentActivity context,final GlobalSetting setting) throws JSONException {
		JSONObject json = new JSONObject(result);
		// A reply without success true, or with an empty data array, yields null; a missing data
		// key makes getJSONArray throw JSONException.
		if (json.optBoolean("success")) {
			JSONArray jsonArray = json.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				final JSONObject jsonObject = jsonArray.getJSONObject(0);
				// Only the first update entry is used; its raw JSON is saved through the settings
				// before being mapped to UpdateEntity.
				setting.saveVersionUpdateData(jsonObject.toString());
				final UpdateEntity updateEntity = JSON.parseObject(jsonObject.toString(),UpdateEntity.class);
				return updateEntity;
			}
		}
		return null;
	}
	public static void installOrDownLoadNewVersionFile(final Context context,final UpdateEntity updateEntity) {
		if (updateEntity != null) {
			if (Constants.isDownloadingVersionUpdate == false) {// 是否正在下载数据标志,防止多次重复下载
				// The regex matches a literal backslash followed by n, so a description sent as
				// Fix\nNew with an escaped backslash becomes two lines.
				String des = updateEntity.getDescription().replaceAll("\\\\n", "\n").trim();
				AlertDialog.Builder dialog = null;
				// The name embeds the version, e.g. version 2.1 gives GarsanoSports2.1.apk, so
				// each version has its own file and stored length.
				final File tempFile = new File(Constants.VERSON_UPDATE_PATH + File.separator+"GarsanoSports"+updateEntity.getVersion()+".apk");
				final long newVersonFileLength = getNewVersionFileLength(context,tempFile.getName());
				// A file whose size differs from the stored length counts as incomplete, so the
				// download dialog is shown instead.
				if (tempFile.exists() == true && tempFile.length() == newVersonFileLength) {//判断是否已经下载
					 dialog = DialogUtils.getAlertDialog(context, "安装版本",des,"稍候安装",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									updateEntity.getIsForceUpdate();
								}
							}, "立即安装", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									instanll(tempFile,context);
								}

							});
				} else {
					 dialog = DialogUtils.getAlertDialog(context, "发现新版本",des , "稍候下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									updateEntity.getIsForceUpdate();
								}
							}, "立即下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									new DownLoadFileUtils(context).downFile(updateEntity.getDownloadUrl(),tempFile.getName());
								}
							});
				}
				dialog.show();
			} else {
				Toast.makeText(context, "正在下载新的版本,请稍候..", Toast.LENGTH_SHORT).show();
			}

		}
	}
	public static void setNewVersionFileLength(Context context,String fileName,long length){
		SharedPreferences sp = context.getSharedPreferences(VERSON_INFO, Context.MODE_PRIVATE);
		// commit writes synchronously, so the length is stored before this method returns.
		sp.edit().putLong(fileName, length).commit();
	}
	public static long getNewVersionFileLength(Context context,String fileName){
		SharedPreferences sp = context.getSharedPreferences(VERSON_INFO, Context.MODE_PRIVATE);
		// Returns 0 when no length was stored for this file name.
		long get = sp.getLong(fileName, 0);
		return get;
	}
	public static void instanll(File file,Context context){
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		// 由于没有在Activity环境下启动Activity,设置上面的标签  
		intent.setAction(Intent.ACTION_VIEW);    
		// The APK MIME type lets the system package installer handle the file URI.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		context.startActivity(intent);
	} 
}
