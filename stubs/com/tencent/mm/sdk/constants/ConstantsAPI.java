/*
 * Stand-in for the WeChat SDK (libammsdk), which no registry serves: only the members the app calls.
 * Request kinds.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
