package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsano.sports.R;

import java.util.Calendar;

/**
 * 日历: six weeks of day cells, Sunday first. The weeks start with the last days of the month
 * before and end with the first days of the month after; only the days of the shown month count
 * as clickable (see getStartPositon and getEndPosition).
 */
public class CalendarAdapter extends BaseAdapter {

	/** Cells on the grid: six weeks of seven days. */
	private static final int CELL_COUNT = 42;

	private Context context;
	private Resources res;
	/** The day number shown in each cell. */
	private String[] dayNumber = new String[CELL_COUNT];
	/** Cell of the shown month's 1st day, 0 when it is a Sunday. */
	private int dayOfWeek = 0;
	private int daysOfMonth = 0;
	/** The year shown. */
	public int stepYear = 0;
	/** The month shown, 1 to 12. */
	public int stepMonth = 0;
	/** The picked date; its cell is highlighted while its month is shown. */
	private String currentYear = "";
	private String currentMonth = "";
	private String currentDay = "";

	/**
	 * Shows the month jumpYear years and jumpMonth months away from year_c/month_c, with
	 * year_c-month_c-day_c picked.
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		setCurrentDate(String.valueOf(year_c), String.valueOf(month_c), String.valueOf(day_c));
		setNewAdapterData(jumpMonth, jumpYear, year_c, month_c, day_c);
	}

	/**
	 * Moves to the month jumpYear years and jumpMonth months away from year_c/month_c. The picked
	 * date stays as it is; the caller notifies the adapter.
	 */
	public void setNewAdapterData(int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		// Counted in months, so a jump past December or January carries into the year.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		stepYear = months / 12;
		stepMonth = months % 12 + 1;

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(stepYear, stepMonth - 1, 1);
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		int daysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < CELL_COUNT; i++) {
			if (i < dayOfWeek) {
				dayNumber[i] = String.valueOf(daysOfLastMonth - dayOfWeek + 1 + i);
			} else if (i < dayOfWeek + daysOfMonth) {
				dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
			} else {
				dayNumber[i] = String.valueOf(i - dayOfWeek - daysOfMonth + 1);
			}
		}
	}

	/**
	 * Picks a date; the caller notifies the adapter.
	 */
	public void setCurrentDate(String year, String month, String day) {
		currentYear = year;
		currentMonth = month;
		currentDay = day;
	}

	public String getShowYear() {
		return String.valueOf(stepYear);
	}

	public String getShowMonth() {
		return String.valueOf(stepMonth);
	}

	/**
	 * Position of the shown month's 1st day, counted with the 7 week-day titles above the grid.
	 */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	/**
	 * Position of the shown month's last day, counted with the 7 week-day titles above the grid.
	 */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	/**
	 * The day number of the cell at position.
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.calendar_item, null);
		}
		TextView tvtext = (TextView) convertView.findViewById(R.id.tvtext);
		tvtext.setText(dayNumber[position]);
		boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
		// Colours are set on every bind because cells are recycled.
		if (inMonth && currentYear.equals(getShowYear()) && currentMonth.equals(getShowMonth())
				&& currentDay.equals(dayNumber[position])) {
			tvtext.setTextColor(res.getColor(R.color.color_ffffff));
			tvtext.setBackgroundColor(res.getColor(R.color.color_10a349));
		} else {
			tvtext.setTextColor(res.getColor(inMonth ? R.color.color_333333 : R.color.color_cccccc));
			tvtext.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

}
