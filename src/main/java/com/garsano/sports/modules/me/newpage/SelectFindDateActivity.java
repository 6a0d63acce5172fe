/*
 * Shows a month calendar, lets the user swipe between months, tap a day, choose a half-hour time
 * on a popup slider, and then sends the combined date and time on to FindMatchVideo. onCreate
 * reads an optional "TimeString" from the intent, parses its date part into year_c, month_c and
 * day_c, and builds a CalendarAdapter from them and the month offset jumpMonth. A day tap stores
 * the date in resultTime and opens the popup. The popup's slider and okay button report back to
 * this activity, which appends the time, reformats the result and calls gotoActivity. Flings on
 * the grid reach onFling through gestureDetector and move jumpMonth forward or back.
 */
package com.garsano.sports.modules.me.newpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.modules.me.adapter.CalendarAdapter;
import com.garsano.sports.utils.MyDateUtils;

import java.util.Date;

public class SelectFindDateActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
		View.OnTouchListener,SeekBar.OnSeekBarChangeListener {
	/**
	 * Key under which the chosen date-time bundle is passed to gotoActivity.
	 */
	public static String SELECT_DATE_RESULT = "select_date_result";
	private LinearLayout select_find_date_back;
	private TextView current_month_tv;
	private GridView find_video_date_gv;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter adapter;
	/**
	 * Month offset from the base date that is handed to the adapter. A left fling raises it and a
	 * right fling lowers it.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Date part split on "-" into year, month and day. It is empty until the intent supplies it,
	 * and then initObject fills it with today.
	 */
	private String currentDate = "";
	/**
	 * "HH:mm" text used to preset the slider. It becomes "08:00", the slider's zero point, when no
	 * date was passed in.
	 */
	private String currentTime = "";
	private Date date;
	/**
	 * Message 0 puts the right-to-left entry animation on the grid, and message 1 puts the
	 * left-to-right one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Animation rtl = AnimationUtils.loadAnimation(
						SelectFindDateActivity.this, R.anim.in_right_left);
				find_video_date_gv.setAnimation(rtl);
				break;
			case 1:
				Animation ltr = AnimationUtils.loadAnimation(
						SelectFindDateActivity.this, R.anim.in_left_right);
				find_video_date_gv.setAnimation(ltr);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set after a backward fling and cleared by a forward one. Two backward flings in a row are
	 * therefore blocked.
	 */
	private boolean sureSlide = false;
	/**
	 * Set when a backward fling is refused. From then on, the same-month test in onFling is
	 * skipped.
	 */
	private boolean noName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_find_date_layout);
		// getIntentValue must run before initObject, because initObject parses currentDate.
		// initView must run before setAdapter and initListener, because both use the views it
		// looks up.
		getIntentValue();
		initObject();
		initView();
		setAdapter();
		initListener();
	}

	@Override
	public void initView() {
		super.initView();
		select_find_date_back = (LinearLayout) getViewById(R.id.select_find_date_back);
		current_month_tv = (TextView) getViewById(R.id.current_month_tv);
		find_video_date_gv = (GridView) getViewById(R.id.find_video_date_gv);
		fl_find_date = (FrameLayout) getViewById(R.id.fl_find_date);
	}

	private FrameLayout fl_find_date;

	@SuppressLint("SimpleDateFormat")
	private void initObject() {
		gestureDetector = new GestureDetector(this);
		date = new Date();
		// The formatted "now" is split at its space, so only the date part is kept and the time
		// falls back to the slider start.
		if (currentDate == null || "".equals(currentDate)) {
			String result = MyDateUtils.dayMinuteFormat.format(date);
			String[] allTime = result.split(" ");
			currentDate = allTime[0];
			currentTime = "08:00";
		}
		// Parts 0, 1 and 2 become year, month and day. A date without three numeric parts throws
		// here, and nothing in onCreate catches it.
		String[] times = currentDate.split("-");
		year_c = Integer.parseInt(times[0]);
		month_c = Integer.parseInt(times[1]);
		day_c = Integer.parseInt(times[2]);
		adapter = new CalendarAdapter(this, this.getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
	}

	private void setAdapter() {
		find_video_date_gv.setAdapter(adapter);
		addTextToTopTextView(current_month_tv);
	}

	private void getIntentValue() {
		// A TimeString without a space throws on allTime[1] after currentDate is already set. The
		// catch then leaves currentTime empty, and the slider keeps its default position.
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			try {
				String timeString = b.getString("TimeString");
				if (timeString != null && timeString.length() > 0) {
					String[] allTime = timeString.split(" ");
					currentDate = allTime[0];
					currentTime = allTime[1];
				}
			} catch (Exception e) {
				Log.i("Leo", "SelectFindDateActivity_error_2:" + e.toString());
			}
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		select_find_date_back.setOnClickListener(this);
		find_video_date_gv.setOnItemClickListener(this);
		find_video_date_gv.setOnTouchListener(this);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_find_date_back:
			finish();
			break;
		// Tapping the popup's top area closes it without choosing a time.
		case R.id.top_select_time_view:
			if(this.pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
			break;
		case R.id.select_time_okay:
			try {
				// The label holds whatever mySetSeekBar or onProgressChanged last wrote, in
				// "HH:mm" form.
				String time = holder.select_time_tv.getText().toString().trim();
				// resultTime holds the date from onItemClick. For example "<date>" plus "09:30"
				// becomes "<date> 09:30:00", which dayMinuteFormat parses before dateTimeFormat reformats it.
				resultTime.append(" ").append(time).append(":00");
				if(this.pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
				Bundle b = new Bundle();
				b.putString("TimeString",
						MyDateUtils.dateTimeFormat.format(MyDateUtils.dayMinuteFormat.parse(resultTime.toString())));
				gotoActivity(FindMatchVideo.class, b, SELECT_DATE_RESULT);
			} catch (Exception e) {
				Log.i("Leo", "SelectFindDateActivity_error_4:" + e.toString());
			}
			break;
		}
	}

	/**
	 * Builds the title as year, "年", month, "月" and a tab, all taken from the month the adapter is
	 * showing.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(adapter.getShowYear()).append("年")
				.append(adapter.getShowMonth()).append("月").append("\t");
		view.setText(textDate);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			int startPosition = adapter.getStartPositon();
			int endPosition = adapter.getEndPosition();
			// Only cells inside this window count as days. For example, with startPosition 10 and
			// endPosition 40, positions 3 through 33 pass and other taps do nothing. The day
			// number is the text before the first "." in the cell's date string.
			if (startPosition <= position + 7 && position <= endPosition - 7) {
				String scheduleYear = adapter.getShowYear();
				String scheduleMonth = adapter.getShowMonth();
				String [] start = adapter.getDateByClickItem(position).split("\\.");
				String scheduleDay = start[0];
				adapter.setCurrentDate(scheduleYear, scheduleMonth, scheduleDay);
				adapter.notifyDataSetChanged();
				// A fresh builder on each tap, so the okay button appends its time to the latest
				// tapped day only.
				resultTime = new StringBuilder();
				resultTime.append(scheduleYear).append("-").append(scheduleMonth).append("-").append(scheduleDay);
				// A new popup is created for every tap at the frame's current width, and this
				// replaces holder.
				pop = getSelectTimeWindow(fl_find_date.getWidth());
				pop.showAtLocation(fl_find_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} catch (Exception e) {
			Log.i("Leo", "SelectFindDateActivity_error_1:" + e.toString());
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = false;
		// A finger moving more than 120 pixels leftwards advances one month. The move is refused
		// when the adapter's stepYear and stepMonth already equal the real current month, since
		// Date counts years from 1900 and months from 0.
		if (e1.getX() - e2.getX() > 120.0F) {
			if (date.getYear() + 1900 == adapter.stepYear
					&& date.getMonth() + 1 == adapter.stepMonth) {
			} else {
				jumpMonth++;
				adapter.setNewAdapterData(jumpMonth, jumpYear, year_c, month_c,
						day_c);
				adapter.notifyDataSetChanged();
				addTextToTopTextView(current_month_tv);
				sureSlide = false;
				flag = true;
			}
		} else if (e1.getX() - e2.getX() < -120.0F) {
			// A rightward swipe goes back one month only when today's day of month is below 15,
			// the previous backward swipe wasn't accepted, and either the shown base month is the
			// real month or an earlier swipe was refused. A refused swipe sets noName instead.
			if(date.getDate()<15&&(noName||date.getMonth() + 1 ==month_c)&&!sureSlide){
				jumpMonth--;
				adapter.setNewAdapterData(jumpMonth, jumpYear, year_c, month_c,
						day_c);
				adapter.notifyDataSetChanged();
				addTextToTopTextView(current_month_tv);
				sureSlide = true;
				flag = true;
			}else{
				noName = true;
			}
		}
		// True only when the month actually changed.
		return flag;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Grid touches are fed to the gesture detector, so swipes reach onFling.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Number of half-hour steps on the slider. Step 28 maps to 8 + 28/2 = 22, so the range is
	 * 08:00 to 22:00.
	 */
	private static final int MAX_TIME = 28;
	private MyHolder holder;
	private PopupWindow pop;
	private StringBuilder resultTime;
	/**
	 * The transparent background together with outside-touchable lets a tap outside the popup
	 * close it. Being focusable lets the popup take key input.
	 */
	public PopupWindow getSelectTimeWindow(int width) {
		View v = View.inflate(this, R.layout.select_time_window_layout, null);
		PopupWindow pop = new PopupWindow(v, width, ViewGroup.LayoutParams.MATCH_PARENT);
		holder = new MyHolder(v);
		pop.setWidth(width);
		pop.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		return pop;
	}
	/**
	 * Looks up the popup's views, sets the slider range, presets it from currentTime, and routes
	 * clicks and slider changes to the activity.
	 */
	private class MyHolder {
		public View top_select_time_view;
		public TextView select_time_tv;
		public SeekBar select_time_seekbar;
		public Button select_time_okay;
		public MyHolder(View v) {
			top_select_time_view = v.findViewById(R.id.top_select_time_view);
			select_time_tv = (TextView) v.findViewById(R.id.select_time_tv);
			select_time_seekbar = (SeekBar) v
					.findViewById(R.id.select_time_seekbar);
			select_time_okay = (Button) v.findViewById(R.id.select_time_okay);
			select_time_seekbar.setMax(MAX_TIME);
			mySetSeekBar(select_time_seekbar, select_time_tv, currentTime);
			top_select_time_view.setOnClickListener(SelectFindDateActivity.this);
			select_time_okay.setOnClickListener(SelectFindDateActivity.this);
			select_time_seekbar
					.setOnSeekBarChangeListener(SelectFindDateActivity.this);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags rewrite the label. The preset in mySetSeekBar passes fromUser as false,
		// which is why that method sets the label itself.
		if(progress<0){
			return;
		}
		if (fromUser) {
			seekBar.setProgress(progress);
			holder.select_time_tv.setText(getTimeBySeekBar(progress));
		}
		return;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The label is taken from currentTime's first five characters rather than from time. The
	 * progress is (hours - 8) * 2, plus one step if minutes are non-zero. For example, 09:30 gives
	 * 1 * 2 + 1 = 3, and 09:15 also gives 3. A parse failure is logged and leaves the slider where
	 * it was.
	 */
	public void mySetSeekBar(SeekBar seekbar,TextView tv,String time) {
		try {
			if (time != null && time.length() > 0) {
				tv.setText(currentTime.substring(0,5));
				Date date = MyDateUtils.timeFormat.parse(time);
				int hours = date.getHours();
				int temp =(hours-8)*2;
				int minutes = date.getMinutes();
				if(minutes>0){
					temp++;
				}
				seekbar.setProgress(temp);
			}
		} catch (Exception e) {
			Log.i("Leo", "SelectFindDateActivity_error_3:" + e.toString());
		}
	}
	// Each seek bar step is half an hour, counted from 08:00
	private String getTimeBySeekBar(int progress){
		String result;
		// Integer division drops the half step. Progress 5 gives 8 + 2 = 10, and being odd it
		// becomes "10:30". Progress 3 gives "09:30" with the leading zero. Zero produces the same
		// "08:00" the even branch would.
		if(progress==0){
			result="08:00";
		}else if(progress%2==0){
			int temp =8+(progress/2);
			if(temp<10){
				result="0"+temp+":00";
			}else{
				result=temp+":00";
			}
		}else{
			int temp =8+(progress/2);
			if(temp<10){
				result="0"+temp+":30";
			}else{
				result=temp+":30";
			}
		}
		return result;
	}
	
}
