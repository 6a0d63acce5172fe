/*
 * Hosts one of four discovery screens in a single container, chosen by the "page" string in the
 * launching intent's "data" bundle. onCreate reads that string first. It then adds the matching
 * fragment under R.id.rl_common_shell, tagged with the page name, so at most one of the four
 * fragment fields is ever set. A missing or empty page finishes the activity. Intents arriving
 * later through onNewIntent pass screening or payment results on to the DekaronFragment when it is
 * the one shown.
 */
package com.garsano.sports.modules.discovery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.modules.discovery.booking.BookingFragment;
import com.garsano.sports.modules.discovery.dekaron.DekaronFragment;
import com.garsano.sports.modules.discovery.team.TeamFragment;
import com.garsano.sports.modules.video.view.VideoAllFragment;
import com.garsano.sports.utils.DialogUtils;

public class CommonShellActivity extends BaseFragmentActivity {
	private FragmentManager fm;
	/** 页面数据 */
	private String currentPage = "";
	private BookingFragment booking;
	private DekaronFragment dekaron;
	private TeamFragment team;
	private VideoAllFragment allVideo;
	/** 进度条 */
	public ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_shell_layout);
		// Must run before initObject, because the fragment choice reads currentPage.
		getIntentValue();
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		fm = getSupportFragmentManager();
		// Matching ignores case, so "AllVideo" and "allvideo" both pick VideoAllFragment. A
		// non-empty page that matches none of these adds no fragment and leaves the container
		// empty.
		if ("booking".equalsIgnoreCase(currentPage)) {
			booking = new BookingFragment();
			fm.beginTransaction().add(R.id.rl_common_shell, booking, currentPage).commit();
		} else if ("dekaron".equalsIgnoreCase(currentPage)) {
			dekaron = new DekaronFragment();
			fm.beginTransaction().add(R.id.rl_common_shell, dekaron, currentPage).commit();
		} else if ("team".equalsIgnoreCase(currentPage)) {
			team = new TeamFragment();
			fm.beginTransaction().add(R.id.rl_common_shell, team, currentPage).commit();
		} else if ("allVideo".equalsIgnoreCase(currentPage)) {
			allVideo = new VideoAllFragment();
			fm.beginTransaction().add(R.id.rl_common_shell, allVideo, currentPage).commit();
		}

		// The waiting dialog is created for every page but not shown here.
		dialog = DialogUtils.getWaittingDialog(this, null);
	}

	private void getIntentValue() {

		Bundle b = getIntent().getBundleExtra("data");

		if (b != null) {
			// getString can return null when the bundle has no "page" key, which is why the check
			// below tests null as well as "".
			currentPage = b.getString("page");
		}

		if (currentPage == null || currentPage.equals("")) {
			// finish() only schedules the close, so the toast still appears and onCreate goes on
			// through initObject, where no fragment matches.
			finish();
			showToast("数据异常");
		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
	}

	/** 提示界面状态改变方法 */
	public void setViewState(View v, int type, int context, int buttonText) {
		v.setVisibility(type);
		switch (type) {
		case View.VISIBLE:
			Button b = (Button) v.findViewById(R.id.public_nto_data_btn);
			TextView t = (TextView) v.findViewById(R.id.public_nto_data_tv);
			t.setText(context);
			if (R.string.no_data == context) {
				b.setVisibility(View.INVISIBLE);
			} else {
				b.setVisibility(View.VISIBLE);
				b.setText(buttonText);
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != intent) {
			String action = intent.getAction();
			// The "data" bundle may be null and is forwarded as is. The payment branch below
			// passes null outright.
			if ("DekaronScreeningActivity".equals(action)) {
				Bundle b = intent.getBundleExtra("data");
				// Both checks are needed because when another page is hosted, dekaron stays null.
				if ("dekaron".equalsIgnoreCase(currentPage) && null != dekaron) {
					dekaron.setData(b);
				}
			} else if ("PaySuccessActivity".equals(action)) {
				if ("dekaron".equalsIgnoreCase(currentPage) && null != dekaron) {
					dekaron.setData(null);
				}
			}
		}
	}
}
