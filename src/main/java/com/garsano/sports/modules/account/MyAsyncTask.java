/*
 * Uploads a local file as a multipart POST to the server's "upload/uploadIcon" path and passes the
 * reply to a Handler. params[0] is the file path, and params[1] is sent as the "type" part next to
 * the "file" part. On HTTP 200 the UTF-8 body is returned; on any other status the empty initial
 * response is returned, and on a protocol or I/O error the result is null. onPostExecute sends
 * message 1005 to the handler, with the result under "userimgjson".
 */
package com.garsano.sports.modules.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garsano.sports.publics.Constants;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/****************************
 * 上传多媒体资源文件
 ****************************/
public class MyAsyncTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * Stays empty unless the server answers with status 200.
	 */
	String response = "";
	private Handler handler = null;
	
	public MyAsyncTask(Handler h){
		handler = h;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	public void getData(String data){
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		String  hostUrl = Constants.getSerUrl() + "upload/uploadIcon";
		HttpPost httppost = new HttpPost(hostUrl);
		File imageFile = new File(params[0]);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			ContentBody filebody = new FileBody(imageFile);
			StringBody typebody = new StringBody(params[1]);
			multipartEntity.addPart("file", filebody);
			multipartEntity.addPart("type", typebody);
			httppost.setEntity(multipartEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				this.response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				Log.e("get response:\n", this.response);
			}
			return this.response;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down whether the request succeeds or fails.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The result, which may be empty or null, is always delivered to the handler.
		Message msg = handler.obtainMessage();
		msg.what = 1005;
		Bundle bundle = new Bundle();
		bundle.putString("userimgjson", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
