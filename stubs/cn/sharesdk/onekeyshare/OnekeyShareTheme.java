/*
 * Stand-in for ShareSDK's OnekeyShare module, which no registry serves: only the members the app calls.
 * The look of the share page.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
