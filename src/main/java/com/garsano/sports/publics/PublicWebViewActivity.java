/*
 * Shows one web page in a WebView under a title bar, taking the title and URL from the "data"
 * bundle under TITLE_KEY and URL_KEY. A waiting dialog appears when a page starts loading and is
 * dismissed when it finishes or fails. The back key steps back through the page history before
 * leaving, while the on-screen back button closes the screen at once.
 */
package com.garsano.sports.publics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.utils.DialogUtils;

public class PublicWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout public_web_view_back_btn;
	private TextView public_web_view_title;
	private WebView public_web_view_content;

	private ProgressDialog waiting;

	private String title = "";
	private String url = "";
	public static String TITLE_KEY = "web_view_title_key";
	public static String URL_KEY = "web_view_url_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_web_view_activity);
		getIntentValue();
		// initObject must run before initView, because the WebViewClient callbacks read "waiting".
		initObject();
		initView();
		initListener();
	}

	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			title = b.getString(TITLE_KEY);
			url = b.getString(URL_KEY);
		}

	}

	private void initObject() {
		waiting = DialogUtils.getWaittingDialog(PublicWebViewActivity.this,
				null);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		public_web_view_back_btn = (LinearLayout) getViewById(R.id.public_web_view_back_btn);
		public_web_view_title = (TextView) getViewById(R.id.public_web_view_title);

		public_web_view_content = (WebView) getViewById(R.id.public_web_view_content);
		if (title != null && title.length() > 0) {
			public_web_view_title.setText(title);
		}
		WebSettings s = public_web_view_content.getSettings();
		s.setJavaScriptEnabled(true);
		s.setBuiltInZoomControls(true);
		// Wide viewport lays the page out at its own declared width, and overview mode zooms it
		// out to fit the screen.
		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);

		public_web_view_content.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The isShowing checks keep repeated start, finish or error callbacks from showing
				// or dismissing the dialog twice.
				if (waiting != null && !waiting.isShowing()) {
					waiting.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (waiting != null && waiting.isShowing()) {
					waiting.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (waiting != null && waiting.isShowing()) {
					waiting.dismiss();
				}
			}

		});
		// A missing or empty URL leaves the view blank, with no dialog shown.
		if (url != null && url.length() > 0) {
			public_web_view_content.loadUrl(url);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& public_web_view_content != null
				&& public_web_view_content.canGoBack()) {
			public_web_view_content.goBack();
			// Returning true consumes the back key, so the activity stays open while there is
			// history to go back through.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void initListener() {

		public_web_view_back_btn.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object[] objects) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_web_view_back_btn:
			finish();
			break;
		}
	}
}
