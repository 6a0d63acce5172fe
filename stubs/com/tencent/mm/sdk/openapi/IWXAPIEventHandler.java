/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * The app's handler of what WeChat sends back, given to IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
