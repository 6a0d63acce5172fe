/*
 * Shows the booking the user picked (field, size, time, price from the launching intent), lets
 * them choose one of their teams or create a new one, and then asks the server to create the
 * order. Network replies come back through resultBack, keyed by request code: 1015 loads the
 * user's teams, 1016 returns a newly created team, and 1017 returns the created order, which opens
 * BookingPayActivity. A new team needs a logo first: the user picks an image, crops it, and the
 * cropped image is saved, uploaded, and its URL stored on myTeam by mHandler. Team selection is
 * index based: currentIndex points into myTeams and is changed by onNewIntent, by a team creation,
 * or on first load.
 */
package com.garsano.sports.modules.discovery.booking.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.OrderApi;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.OrderEntity;
import com.garsano.sports.entity.ProductEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.account.AccountManager;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.modules.account.MyAsyncTask;
import com.garsano.sports.modules.account.MyWatcher;
import com.garsano.sports.modules.discovery.team.CommonSelectTeamActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout order_select_team_btn;
	private TextView order_team_name_tv, order_ball_field_name_tv, order_ball_field_type_tv, order_ball_field_time_tv, order_subtotal_tv, order_total_tv;
	private ImageView team_logo_ico;
	private Button order_submit_btn;
	private LinearLayout order_back_btn;
	private LinearLayout ll_order_not_team;
	private ImageView order_new_team_clear_ico;
	private EditText order_new_team_edit;
	private RelativeLayout rl_order_select_logo;
	private ImageView order_logo_img;
	/**
	 * Pixel size requested from the image server for the uploaded logo, twice the layout
	 * dimensions; set in initView and used in mHandler's URL suffix.
	 */
	private int w , h;

	private BallFieldEntity be;
	private ProductEntity pe;
	/**
	 * The new team being built from the input box and uploaded logo; only sent to the server when
	 * the user has no teams.
	 */
	private TeamEntity myTeam;
	/**
	 * Teams returned for the current user; an empty list switches the screen into new-team mode in
	 * setTeamData.
	 */
	private List<TeamEntity> myTeams;
	private DisplayImageOptions opts;
	private ImageLoader imageLoader;
	private TeamApi teamApi;
	private OrderApi orderApi; 
	private Bitmap bitmap;
	/**
	 * Index into myTeams of the team the order will be placed for; getOrderParams reads
	 * myTeams.get(currentIndex).
	 */
	private int currentIndex = 0;
	/**
	 * Price string passed in by the launching screen; shown as both subtotal and total and sent
	 * unchanged as totalPrice.
	 */
	private String money = "";
	private ProgressDialog dialog;
	private OrderEntity orderEntity;
	/**
	 * Local file of the last cropped logo, written by SaveBitmap and read right after by
	 * onActivityResult; the upload handler resets it to "".
	 */
	private String newTeamLogoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_layout);
		// Order matters: intent data must be read before setView uses be and pe, and initObject
		// must create teamApi and the dialog before initData and the click handlers need them.
		getIntentVale();
		initObject();
		initView();
		initListener();
		initData();
		setView();
	}
	
	
	/**
	 * Requests the user's teams with code 1015 only when online and logged in; otherwise no team
	 * list arrives and the team area keeps its layout state.
	 */
	private void initData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (MyApplication.getInstance().getCurrentUser() != null) {
				teamApi.getMyTeam(MyApplication.getInstance().getCurrentUser().getUserId(), this, 1015);
			}
		} else {
			showToast("网络连接错误,请稍候再试..");
		}
	}


	/**
	 * Builds the field type label by appending a half or full field suffix to the site type, using
	 * pe.getNum(): 1 means half, 2 means full, anything else falls back to half. For example site
	 * type "5" with num 2 shows "5人全场".
	 */
	private void setView() {
		order_ball_field_name_tv.setText(be.getBallParkName());
		String ballSiteType = pe.getBallSiteType();
		switch (pe.getNum()) {
			case 1:
				ballSiteType += "人半场";
				break;
			case 2:
				ballSiteType += "人全场";
				break;
			default:
				ballSiteType += "人半场";
				break;
		}
		order_ball_field_type_tv.setText(ballSiteType);
		order_ball_field_time_tv.setText(pe.getShopDate() +"  "+ pe.getShopHours());
		order_subtotal_tv.setText(money);
		order_total_tv.setText(money);
	}


	private void initObject() {
		teamApi = new TeamApi();
		myTeams = new ArrayList<TeamEntity>();
		myTeam = new TeamEntity();
		orderApi = new OrderApi(); 
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath,0);
		dialog = DialogUtils.getWaittingDialog(this, null);
	}
	
	
	/**
	 * Reads the booking from the "data" bundle and finishes the activity when the field, the
	 * product or the price is missing.
	 */
	private void getIntentVale() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bund = intent.getBundleExtra("data");
			if (bund != null) {
				be = (BallFieldEntity) bund.getSerializable("BallFieldEntity");
				pe = (ProductEntity) bund.getSerializable("ProductEntity");
				money = bund.getString("money");
			}
		}
		if (be == null || pe == null || money == null) {
			finish();
		}
	}


	@Override
	public void initView() {
		super.initView();
		order_select_team_btn = (LinearLayout) getViewById(R.id.order_select_team_btn);
		order_team_name_tv = (TextView) getViewById(R.id.order_team_name_tv);
		team_logo_ico = (ImageView) getViewById(R.id.team_logo_ico);
		order_ball_field_name_tv = (TextView) getViewById(R.id.order_ball_field_name_tv);
		order_ball_field_type_tv = (TextView) getViewById(R.id.order_ball_field_type_tv);
		order_ball_field_time_tv = (TextView) getViewById(R.id.order_ball_field_time_tv);
		order_subtotal_tv = (TextView) getViewById(R.id.order_subtotal_tv);
		order_total_tv = (TextView) getViewById(R.id.order_total_tv);
		order_submit_btn = (Button) getViewById(R.id.order_submit_btn);
		order_back_btn = (LinearLayout) getViewById(R.id.order_back_btn);
		ll_order_not_team = (LinearLayout) getViewById(R.id.ll_order_not_team);
		order_new_team_clear_ico = (ImageView) getViewById(R.id.order_new_team_clear_ico);
		order_new_team_edit = (EditText) getViewById(R.id.order_new_team_edit);
		rl_order_select_logo = (RelativeLayout) getViewById(R.id.rl_order_select_logo);
		order_logo_img = (ImageView) getViewById(R.id.order_logo_img);
		// The logo dimensions are doubled so the server-side resize yields a sharper image than
		// the view size.
		w = (int) (getResources().getDimension(R.dimen.order_team_logo_w) * 2);
		h = (int) (getResources().getDimension(R.dimen.order_team_logo_h) * 2);
	}


	@Override
	public void initListener() {
		super.initListener();
		order_back_btn.setOnClickListener(this);
		order_submit_btn.setOnClickListener(this);
		order_select_team_btn.setOnClickListener(this);
		rl_order_select_logo.setOnClickListener(this);
		order_new_team_clear_ico.setOnClickListener(this);
		// MyWatcher is given the clear icon so the icon can react to the text in the new-team box.
		order_new_team_edit.addTextChangedListener(new MyWatcher(order_new_team_clear_ico));
	}

	/**
	 * Dispatches network replies: param[0] is the request code and param[1] the raw response
	 * string. Any parse or cast failure is caught and only logged, so the screen stays unchanged.
	 */
	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		if (param != null) {
			try {
				if (param.length > 0) {
					int type = (Integer) param[0];
					String result = (String) param[1];
					switch (type) {
						case 1015:
							myTeams = TeamManager.parseMyTeamData(result, this);
							setTeamData(currentIndex);
							break;
						case 1016:
							// A created team is appended, made current, shown, and the order is
							// submitted at once, so one tap on submit in new-team mode both
							// creates the team and places the order.
							TeamEntity team = TeamManager.getTeamByResult(result, this);
							if (team != null) {
								if (myTeams == null) {
									myTeams = new ArrayList<TeamEntity>();
								}
								myTeams.add(team);
								currentIndex = myTeams.size() - 1;
								setTeamData(currentIndex);
								submitOrder();
							}
							break;
						case 1017:
							orderEntity = OrderManager.parseOrderData(result, this);
							if (orderEntity != null && pe != null) {
								Bundle b = new Bundle();
								b.putSerializable("OrderEntity", orderEntity);
								b.putSerializable("ProductEntity", pe);
								// The payment screen's description is built from the texts already
								// on screen, so it matches what the user saw: date and hours, then
								// the field type label.
								b.putString("Description", order_ball_field_time_tv.getText() +" "+ order_ball_field_type_tv.getText());
								gotoActivity(BookingPayActivity.class, b);
							}
							break;
					}
				} 
			} catch (Exception e){
				Log.i("Leo", "ConfirmOrderActivity_error_1:"+e.toString());
			}
		}
	}


	/**
	 * Two display modes: with teams, show the selector and the team at index (skipped if index is
	 * out of range); with none, show the new-team box, focus it and pop up the keyboard.
	 */
	private void setTeamData(int index) {
		if (myTeams != null && myTeams.size() > 0) {
			ll_order_not_team.setVisibility(View.GONE);
			order_select_team_btn.setVisibility(View.VISIBLE);
			if (index < myTeams.size()) { 
				String teamName = myTeams.get(index).getTeamName();
				String teamLogo = myTeams.get(index).getTeamLogo();
				order_team_name_tv.setText(teamName);
				imageLoader.displayImage(teamLogo, team_logo_ico, opts);
			}
		} else {
			ll_order_not_team.setVisibility(View.VISIBLE);
			order_select_team_btn.setVisibility(View.GONE);
			order_new_team_edit.setFocusable(true);
			order_new_team_edit.setFocusableInTouchMode(true);
			order_new_team_edit.requestFocus();
			popUpKeyboard();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_back_btn:
				finish();
				break;
			// Without any team the button first creates a team; the order itself then follows from
			// the 1016 reply in resultBack.
			case R.id.order_submit_btn:
				if (myTeams != null && myTeams.size() > 0) {
					submitOrder();
				} else {
					getNewTeamData();
				}
				break;
			case R.id.order_new_team_clear_ico:
				order_new_team_edit.setText("");
				break;
			case R.id.rl_order_select_logo:
				pickPhoto();
				break;
			case R.id.order_select_team_btn:
				Bundle b = new Bundle();
				// The whole team list and the current index go to the selection screen; its choice
				// returns through onNewIntent with action "CommonSelectTeamActivity".
				b.putSerializable("Teams", (Serializable) myTeams);
				b.putInt("currentIndex", currentIndex);
				gotoActivity(CommonSelectTeamActivity.class, b);
				break;
		}
	}


	private void submitOrder() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			orderApi.addUserOrder(getOrderParams(), this, 1017);
		} else {
			showToast("网络连接错误,请检查网络");
		}
	}


	/**
	 * Serialises the order as a flat JSON object of strings. authorId is left out when nobody is
	 * logged in, and any exception (such as no team at currentIndex) is swallowed, so the method
	 * then returns "".
	 */
	private String getOrderParams() {
		String result = "";
		try {
			Map<String , String> map = new HashMap<String,String>();
			map.put("ballParkId", be.getBallParkId());
			map.put("ballSiteType", pe.getBallSiteType());
			map.put("shopDate", pe.getShopDate());
			map.put("shopHours", pe.getShopHours()); 
			map.put("num", pe.getNum()+"");
			if (MyApplication.getInstance().getCurrentUser() != null) {
				map.put("authorId", MyApplication.getInstance().getCurrentUser().getUserId());
			}
			map.put("teamId", myTeams.get(currentIndex).getTeamId());
			map.put("totalPrice", money);
			JSONObject paramsJson = new JSONObject(map);
			result = paramsJson.toString();
		} catch (Exception e){
		}
		return result;
	}


	/**
	 * Checks in order: login first (opening LoginActivity with this activity's name as the
	 * action), then a non-empty trimmed name, then a logo URL already set by the upload handler.
	 * Only when all pass is the team posted with code 1016, its home court set to the booked ball
	 * park.
	 */
	private void getNewTeamData() {
		String teamName = order_new_team_edit.getText().toString().trim();
		if (MyApplication.getInstance().getCurrentUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setAction("ConfirmOrderActivity");
			startActivity(intent);
		} else if (teamName.length() <= 0) {
			showToast("球队名称不为能空");
		} else if (myTeam.getTeamLogo() == null || myTeam.getTeamLogo().length() <= 0) {
			showToast("请先选择一个球队头像");
		} else {
			myTeam.setTeamName(teamName);
			myTeam.setAuthorUserId(MyApplication.getInstance().getCurrentUser().getUserId());
			myTeam.setTeamHomeCourt(be.getBallParkId()); 
			String jsonString = JSON.toJSONString(myTeam);
			teamApi.addTeam(jsonString, this, 1016);
		}
	}
	
	/**
	 * The team selection screen comes back here with the chosen position, defaulting to 0 when
	 * absent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String action = intent.getAction();
			if ("CommonSelectTeamActivity".equals(action)) {
				currentIndex = intent.getIntExtra("position", 0);
				setTeamData(currentIndex);
			}
		}
	}
	
	/**
	 * Request code 2 is handled in onActivityResult, which sends the chosen image on to crop.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Asks the system crop screen for a square 280 by 280 image returned inline (return-data),
	 * which onActivityResult reads from the "data" extra under request code 3.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 280);
		intent.putExtra("outputY", 280);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	
	/**
	 * Writes the bitmap to a new file named by the current time in milliseconds under
	 * Constants.PERSON_SETTING_PATH, creating the folder if needed, and records that path in
	 * newTeamLogoPath for the caller.
	 */
	public void SaveBitmap(Bitmap bitmap) throws IOException {
		FileOutputStream fOut = null;
		String imagepath = "";
		try {
			String path = Constants.PERSON_SETTING_PATH;
			File destDir = new File(path);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			imagepath = path + "/" + System.currentTimeMillis() + ".jpg";
			fOut = new FileOutputStream(imagepath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		newTeamLogoPath = imagepath;
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Shows the keyboard for the new-team box after a 100 ms delay; the timer cancels itself on
	 * its single run.
	 */
	private void popUpKeyboard() {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override 
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) ConfirmOrderActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(order_new_team_edit, 0);
			}
		}, 100);
	}

	/**
	 * Receives the logo upload result posted for MyAsyncTask. Code 1005 carries the server JSON
	 * under "userimgjson"; the parsed URL is shown with a size suffix and stored on myTeam, which
	 * lets getNewTeamData pass its logo check.
	 */
	private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			if (msg != null) {
				try {
					switch (msg.what) {
						case 1005:
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							newTeamLogoPath = "";
							String jsonString = msg.getData().getString("userimgjson");
							String url = AccountManager.parseUrl(jsonString);
							// For example, with w and h both 160 the image is loaded from url +
							// "@160w_160h.png".
							imageLoader.displayImage(url+"@"+w+"w_"+h+"h.png", order_logo_img, opts);
							myTeam.setTeamLogo(url);
							break;
					}
				} catch (Exception e){
					Log.i("Leo", "ConfirmOrderActivity"+e.toString());
				}
			}
		};
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop can deliver null data; the resulting exception is caught and
		// logged, so nothing changes on screen.
		try {
			if (requestCode == 2) {
				Uri uri = data.getData();
				//原图去边裁剪
				crop(uri);
			} else if (requestCode == 3) {
				bitmap = data.getExtras().getParcelable("data");
				bitmap = ImageUtils.toRoundCorner(bitmap, 0);
				SaveBitmap(bitmap);
				File file = new File(newTeamLogoPath);
				// Online, the saved file is uploaded behind the waiting dialog; offline, it is
				// only shown locally and myTeam gets no logo URL, so creating the team is still
				// refused.
				if (file.exists()) {
					if (NetworkUtils.isNetworkAvailable(this)) {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						new MyAsyncTask(mHandler).execute(newTeamLogoPath, Constants.ICON_TYPE);
					} else {
						showToast("网络连接错误,请检查网络");
						imageLoader.displayImage("file://"+file.getAbsolutePath(), order_logo_img, opts);
					}
				}
			}
		} catch (Exception e){
			Log.i("Leo", "ConfirmOrderActivity_2"+e.toString());
		}
	}
	
	

	
}
