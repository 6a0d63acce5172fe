/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * WeChat's answer to a request, handed to the app's IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Error codes: 0 done, -1 failed, -2 cancelled by the user. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	/**
	 * The kind of request answered, one of ConstantsAPI's COMMAND_* codes.
	 */
	public abstract int getType();
}
