/*
 * initDateTimePicker finds the year, month, day, hour and minute WheelViews inside the given view,
 * gives each a NumericWheelAdapter and sets its starting item; getTime later reads the items back
 * as text. The year and month wheels share one listener that rebuilds the day wheel for the chosen
 * month.
 */
package com.garsano.sports.modules.me.data;

import android.view.View;

import com.garsano.sports.R;
import com.garsano.sports.modules.me.adapter.WheelAdapter;

import java.util.Locale;

/**
 * 日期时间选择滚轮(布局R.layout.find_video_select_time)
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	/**
	 * This is static, so a setEND_YEAR call applies to every WheelMain. It is read only when
	 * initDateTimePicker builds the year wheel.
	 */
	private static int END_YEAR = 2100;

	/**
	 * 屏幕高度,用于设置滚轮字体大小
	 */
	public int screenheight;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public static void setEND_YEAR(int year) {
		END_YEAR = year;
	}

	/**
	 * 
	 * @Description:初始化滚轮
	 * @param year
	 * @param month
	 *            从0开始
	 * @param day
	 * @param h
	 * @param m
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		// Items count from START_YEAR, e.g. 2015 is item 25. A year before 1990 gives a negative
		// index, which the non-cyclic year wheel ignores.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// The month is zero-based here, so month + 1 is passed; e.g. year 2016 and month 1 give
		// February with 29 days.
		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month + 1)));
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// 时、分
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);
		// Hidden wheels still hold h and m, so getTime includes them.
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 年、月变化时更新当月天数
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listener is added after the starting items are set, so those calls do not trigger
		// updateDays.
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		// 根据屏幕高度设置字体大小
		if (screenheight > 0) {
			// The integer division comes first, e.g. a height of 1920 gives 19 * 3 = 57. The size
			// takes effect only if screenheight was set before this call.
			int textSize = (screenheight / 100) * 3;
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}
	}

	private void updateDays() {
		// setAdapter keeps the current index, so a day past the new month's end is pulled back;
		// e.g. the 31st becomes the 28th on moving to February 2015.
		int days = getDaysOfMonth(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		if (wv_day.getCurrentItem() > days - 1) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/**
	 * 当月天数
	 * 
	 * @param month
	 *            从1开始
	 */
	private static int getDaysOfMonth(int year, int month) {
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			// Gregorian rule: 2000 is a leap year and 1900 is not.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		default:
			return 31;
		}
	}

	/**
	 * 
	 * @Description:选中的时间
	 * @return yyyy-MM-dd HH:mm
	 */
	public String getTime() {
		// Values are zero-padded, e.g. "2015-03-07 09:05"; Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
	}

	/**
	 * 数字滚轮数据
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int minValue;
		private int maxValue;

		public NumericWheelAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public int getItemsCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public String getItem(int index) {
			// An index out of range gives null, which WheelView draws as an empty slot.
			if (index >= 0 && index < getItemsCount()) {
				return String.format(Locale.US, "%02d", minValue + index);
			}
			return null;
		}

		@Override
		public int getMaximumLength() {
			// This is at least 2 because getItem pads to two digits; WheelView sizes its column as
			// this many widths of "0".
			return Math.max(String.valueOf(maxValue).length(), 2);
		}
	}
}
