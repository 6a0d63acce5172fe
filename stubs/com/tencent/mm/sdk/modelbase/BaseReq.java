/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * A request sent to WeChat with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/**
	 * The kind of request, one of ConstantsAPI's COMMAND_* codes.
	 */
	public abstract int getType();
}
