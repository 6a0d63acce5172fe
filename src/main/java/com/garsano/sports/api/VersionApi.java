package com.garsano.sports.api;

import com.loopj.android.http.RequestParams;
import com.garsano.sports.base.BaseInterface;

/**
 * 
* @ClassName VersionApi
* @Description 版本相关API
 */
public class VersionApi extends BaseApi {

	/**
	 * 校验版本
	 * 
	 * @param version
	 *            当前用户APP版本
	 * @param byId
	 *            操作对象
	 * @param requestCode
	 */
	public void checkAppVersion( String version, BaseInterface byId, int requestCode ) {
		RequestParams params = new RequestParams();
		// appOS is always "Android"; only the version string comes from the caller.
		params.put("appOS", "Android");
		params.put("version", version);
		httpPost("app/checkAppVersion", params, false, byId, requestCode);
	}
}
