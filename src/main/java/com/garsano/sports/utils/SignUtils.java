/*
 * Produces an RSA signature with SHA-1 over the UTF-8 bytes of content, using a Base64-encoded
 * PKCS8 private key, and returns it Base64-encoded.
 */
package com.garsano.sports.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝RSA签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 
	 * @Description:用PKCS8格式(Base64编码)的私钥对内容签名
	 * @param content
	 *            待签名内容
	 * @param privateKey
	 *            私钥
	 * @return Base64编码的签名,失败时返回""
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the result on one line with no breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a malformed key or null content, is logged and ends in the
			// empty string, so callers must check for it.
			Log.i("SignUtils", "sign failed: " + e);
		}
		return "";
	}
}
