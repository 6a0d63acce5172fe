/*
 * Downloads an update APK on a background thread while reporting progress in a status-bar
 * notification. downFile marks the update as running, builds one ongoing notification with a
 * custom progress layout, and hands the URL to a cached thread pool. The worker streams the HTTP
 * body to Constants.VERSON_UPDATE_PATH/name. It posts progress, completion or error messages to
 * myHandler, which updates the same shared notification on the handler's thread. Notification 0
 * carries progress and 1 the finished download; tapping either opens the file with the
 * package-installer intent.
 */
package com.garsano.sports.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garsano.sports.R;
import com.garsano.sports.publics.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class DownLoadFileUtils {

	private ExecutorService executorService;
	private NotificationManager nm;
	private Notification notification;

	private static final int DOWNLOAD_ING = 1;
	private static final int DOWNLOAD_OVER = 2;
	private static final int DOWNLOAD_ERROR = 3;

	private Context context;

	public DownLoadFileUtils(Context context) {

		this.context = context;
		nm = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears progress (0) and completion (1) notifications left from an earlier download.
		nm.cancel(0);
		nm.cancel(1);
		executorService = Executors.newCachedThreadPool();// 设置线程池
	}

	// 下载新版本apk文件
	public void downFile(final String url, final String name) {

		// This shared flag stays true until the handler sees completion or the worker fails.
		Constants.isDownloadingVersionUpdate = true;
		
		Toast.makeText(this.context, "开始下载..", Toast.LENGTH_SHORT).show();

		this.notification = new Notification();
		this.notification.icon = android.R.drawable.stat_sys_download;
		this.notification.tickerText = "开始下载" + name;
		this.notification.when = System.currentTimeMillis();
		this.notification.defaults = Notification.DEFAULT_LIGHTS;// 设置默认灯光
		this.notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;// 常驻通知栏，不可清除
		// 通知下载文件
		this.notification.contentView = new RemoteViews(this.context
				.getPackageName(),
				R.layout.download_notification_layout);

		// The notification must be built before this call, since showNotification writes into its
		// contentView.
		showNotification(0, 0,
				getIntent(new File(Constants.VERSON_UPDATE_PATH
						+ "/" + name)));
		myDownFile(url, name);
		
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object. That
	 * thread needs a Looper, and handleMessage runs there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {

				// Error messages carry no obj, so name is null in that case; the file and intent
				// are still built but only used by the other cases.
				String name = (String) msg.obj;
				File file = new File(Constants.VERSON_UPDATE_PATH
						+ "/" + name);
				Intent myIntent = getIntent(file);

				switch (msg.what) {
				case DOWNLOAD_ING:// 如果下载没完成
					showNotification(0, msg.arg1, myIntent);
					break;
				case DOWNLOAD_OVER:// 如果下载完了
					nm.cancel(0);
					// Replacing the flags drops ONGOING and NO_CLEAR, so the finished notification
					// can be dismissed and closes when tapped.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.tickerText = "下载完成";
					showNotification(1, 100, myIntent);
					Constants.isDownloadingVersionUpdate = false;
					break;
				case DOWNLOAD_ERROR:
					Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
					nm.cancel(0);
					break;
				}

			}
		}
	};

	// 显示通知栏
	private void showNotification(int notification_id, int content,
			Intent intent) {
		String text;
		// Exactly 100 selects the completion text; any other value is shown as a percentage.
		if (content == 100) {
			text = "下载已完成";
		} else {
			text = "已下载" + content + "%";
		}

		this.notification.contentView.setProgressBar(
				R.id.download_notification_probar, 100, content, false);
		this.notification.contentView.setTextViewText(
				R.id.download_notification_content, text);
		// Request code 0 and flags 0 are used for every call, and the result is stored on the
		// shared notification before notify.
		PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0,
				intent, 0);
		this.notification.contentIntent = contentIntent;
		this.nm.notify(notification_id, this.notification);
	}

	// 用线程池下载文件
	private void myDownFile(final String url, final String name) {
		executorService.execute(new Runnable() {

			public void run() {
				File tempFile = null;
				try {
					// 网络普通输入流(将要 下载内容)
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// Any status other than 200 is thrown into the outer catch and ends as
					// DOWNLOAD_ERROR.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
					}

					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength(); // 用于计算下载进度
					InputStream is = entity.getContent();

					if (null != is) {

						// 如果保存目录不存在，则新建该目录
						File rootFile = new File(Constants.VERSON_UPDATE_PATH);
						if (!rootFile.exists()) {
							rootFile.mkdirs();
						}

						// 新建本地输出文件(内部或sd卡上的空文件，真正保存下载内容的 容器)
						tempFile = new File(Constants.VERSON_UPDATE_PATH
								+ "/" + name);
						
						// Records the expected size under the file name before any bytes are
						// written.
						VersionUtils.setNewVersionFileLength(context, tempFile.getName(), length);
						

						// 如果本地下载文件存在，先删除，后创建新文件
						if (tempFile.exists()) {
							// Deleting and recreating the file makes the download start from an
							// empty file.
							tempFile.delete();
						}
						tempFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(is);

						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {

						long count = 0;
						int lastPrecent = 0;
						byte[] buffer = new byte[1024*10]; // 存取下载数据的缓存
						int read = -1; // 存取 下载到的字节长度

						// 写数据
						while (-1 != (read = bis.read(buffer))) {

							bos.write(buffer, 0, read);
							// The percent is count/length*100 truncated; for example, with length
							// 1,024,000 and count 51,200 it is 5. A message goes out only when the
							// percent rises at least one point above the last one sent, which
							// keeps progress posts few.
							count += read;

							// 计算下载进度
							int precent = (int) (((double) count / length) * 100);

							// 每下载完成1%就发送消息给线程池调用者：下载完成百分之多少了
							if ((precent - lastPrecent) >= 1) {

								lastPrecent = precent;

								Message message = Message.obtain();
								message.what = DOWNLOAD_ING;
								message.arg1 = precent;
								message.obj = name;

								myHandler.sendMessage(message);
							}
						}

						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
						} catch (Exception ex) {
							// Closing the buffered wrappers also closes fos and is. The exception
							// is then rethrown so the outer catch can clean up.
							try { bos.close(); } catch (Exception ignored) {}
							try { bis.close(); } catch (Exception ignored) {}
							throw ex;
						}

					}

					// 如果下载完成，发送一条消息给线程调用者：下载完成了
					Message message = Message.obtain();
					message.what = DOWNLOAD_OVER;
					message.obj = name;
					myHandler.sendMessage(message);

				}
				catch (Exception e) {

					// Resets the flag so a later update can start, then removes any partial file.
					Constants.isDownloadingVersionUpdate = false;
					
					Log.i("Kai", "DownLoadFileUtils_error_1:" + e.toString());

					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					// 下载失败
					Message message = myHandler.obtainMessage();
					message.what = DOWNLOAD_ERROR;
					myHandler.sendMessage(message);
				}
			}
		});
	}

	// 转到安装android程序
	@SuppressWarnings("static-access")
	private Intent getIntent(File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent start from a PendingIntent outside an activity. The APK MIME
		// type routes it to the package installer.
		intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		return intent;
	}

}
