/*
 * Holds the parameters of a WeChat payment request as read from JSON with fastjson: merchant id,
 * prepay id, nonce, timestamp, signature, the package value and an error code. Each field starts
 * as an empty string.
 */
package com.garsano.sports.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WeChatEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String partnerid = ""; // 商户号
	private String prepayid = ""; // 预支付交易会话ID
	private String noncestr = ""; // 随机字符串
	private String timestamp = ""; // 时间戳
	private String sign = ""; // 签名
	// 微信返回的字段名为package
	@JSONField(name = "package", alternateNames = { "weChatPackage" })
	private String weChatPackage = ""; // 扩展字段
	/**
	 * The underscore name is kept so the property derived from getErr_code and setErr_code matches
	 * the key err_code.
	 */
	private String err_code = ""; // 错误代码

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Returns the value that fastjson maps to the JSON key package, which cannot be a Java field
	 * name; when parsing, the key weChatPackage is also accepted.
	 */
	public String getWeChatPackage() {
		return weChatPackage;
	}

	public void setWeChatPackage(String weChatPackage) {
		this.weChatPackage = weChatPackage;
	}

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}
}
