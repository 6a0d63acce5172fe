/*
 * Sends form POST requests to the base URL joined with a path, and hands the response text to a
 * BaseInterface on the main thread. One AsyncHttpClient with a 15-second timeout is shared by
 * every instance and every call. Success and failure both go through callBack with the same
 * requestCode, so the callback alone does not tell them apart. A missing body arrives as an empty
 * string.
 */
package com.garsano.sports.api;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.garsano.sports.base.BaseInterface;
import com.garsano.sports.publics.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 
 * @ClassName BaseApi
 * @Description API基类:以表单POST请求服务器,结果以 resultBack(requestCode, 返回的JSON文本) 在主线程回调
 */
public class BaseApi {

	private static final String TAG = "BaseApi";
	/**
	 * 超时时间,长于各页面自己的5-6秒超时提示,迟到的结果照常回调
	 */
	private static final int TIME_OUT = 15 * 1000;

	/**
	 * Created on the first getClient call and reused for every request afterwards.
	 */
	private static AsyncHttpClient client;

	private static AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient() {

				/**
				 * 每个请求用自己的HttpContext,客户端共用的作为父级:共用时,一个请求会读到另一个请求已释放的连接而失败
				 */
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					// With the shared context as parent, this request can still read shared
					// attributes, but what it sets stays private to it.
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
							responseHandler, context);
				}
			};
			client.setTimeout(TIME_OUT);
		}
		return client;
	}

	/**
	 * POST请求
	 * 
	 * @param path
	 *            相对Constants.getSerUrl()的路径
	 * @param params
	 *            表单参数
	 * @param flag
	 *            调用方给的标志,不影响请求
	 * @param listener
	 *            监听者
	 * @param requestCode
	 *            请求码,原样回传
	 */
	protected void httpPost(String path, RequestParams params, boolean flag, final BaseInterface listener,
			final int requestCode) {
		final String url = Constants.getSerUrl() + path;
		// Passing the main Looper makes onSuccess and onFailure run on the UI thread, so listeners
		// may touch views directly.
		getClient().post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callBack(listener, requestCode, getBody(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i(TAG, "request failed: " + url + " status=" + statusCode + " " + error);
				// 服务器返回的内容原样回传;网络错误时回传空字符串,调用方解析失败后只关闭等待框
				callBack(listener, requestCode, getBody(responseBody));
			}

			private String getBody(byte[] responseBody) {
				if (responseBody == null) {
					return "";
				}
				try {
					// Decodes with the handler's charset; if that name is not supported, the
					// platform default charset is used instead.
					return new String(responseBody, getCharset());
				} catch (UnsupportedEncodingException e) {
					return new String(responseBody);
				}
			}
		});
	}

	/**
	 * 无参数的POST请求
	 */
	protected void httpPost(String path, boolean flag, BaseInterface listener, int requestCode) {
		// Builds an empty RequestParams so that the five-argument overload handles everything
		// else.
		httpPost(path, new RequestParams(), flag, listener, requestCode);
	}

	private static void callBack(BaseInterface listener, int requestCode, String result) {
		// With a null listener the request still goes out, but its response is dropped.
		if (listener != null) {
			listener.resultBack(requestCode, result);
		}
	}
}
