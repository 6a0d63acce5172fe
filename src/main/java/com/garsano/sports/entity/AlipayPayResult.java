/*
 * Parses key={value} pairs joined by semicolons into a status and a result; each is empty when its
 * key is absent or the input is null.
 */
package com.garsano.sports.entity;

/**
 * 支付宝支付结果,解析PayTask.pay返回的
 * resultStatus={...};result={...};memo={...}
 */
public class AlipayPayResult {
	private String resultStatus = ""; // 结果码,9000为成功
	private String result = ""; // 支付结果

	public AlipayPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={value} 中的value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = -1;
		int from = 0;
		// key须在开头或紧跟在";"之后
		while ((from = content.indexOf(prefix, from)) >= 0) {
			if (from == 0 || content.charAt(from - 1) == ';') {
				start = from + prefix.length();
				break;
			}
			from += prefix.length();
		}
		if (start < 0) {
			return "";
		}
		// Example: in resultStatus={9000};result={ok}, the key result matches at index 20, after
		// the ';'. No "};" follows, so the last '}' ends the value, giving ok.
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		if (end < start) {
			return "";
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
