/*
 * Renders a list of challenge entries (DekaronEntity) as fixed-height cards. getView reuses a
 * recycled row when one is passed in, and keeps its ViewHolder in the view tag so the child views
 * are looked up only once per inflated row. setView then fills every field from the entity at that
 * position. Row height is computed once in the constructor from the screen height. The countdown
 * text comes from getTimeValue, which compares the entry's start time with its getSysDate value
 * rather than with the device clock.
 */
package com.garsano.sports.modules.discovery.dekaron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.DekaronEntity;
import com.garsano.sports.modules.discovery.dekaron.GlideRoundTransform;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.match.MatchManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.text.ParseException;
import java.util.List;

public class DekaronAdapter extends BaseAdapter {
	private BaseFragmentActivity mContext;
	/**
	 * Holds the caller's list reference, not a copy, so getCount and getView always read the
	 * caller's current contents.
	 */
	private List<DekaronEntity> mCardList;
	private LayoutInflater inflater;
	/**
	 * Card height in pixels, computed once in the constructor and applied to every row on bind.
	 */
	private int itemHeight;

	public DekaronAdapter(BaseFragmentActivity mContext,
			List<DekaronEntity> mCardList) {
		super();
		this.mContext = mContext;
		this.mCardList = mCardList;

		int height = DisplayUtils.getScreenHeight(mContext);
		// 列表项高度按屏幕高度的固定比例计算
		double dd = 0.53125;
		// Example: a 1920 px tall screen gives (int)(1920 * 0.53125) = 1020 px per card.
		itemHeight = (int) (height * dd);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mCardList.size();
	}

	@Override
	public Object getItem(int position) {

		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are just positions, so they change whenever the list contents shift.
		return position;
	}

	/**
	 * Caches the row's child views once, when the row is first inflated.
	 */
	class ViewHolder {
		LinearLayout ll_dekaron_item;
		ImageView dekaron_item_team_logo;
		LinearLayout ll_dekaron_item_bottom;
		TextView dekaron_item_team_name;
		TextView dekaron_item_desc;
		TextView dekaron_item_time;
		ImageView dekaron_item_logo;
		TextView dekaron_item_park_name;
		TextView dekaron_item_distance;
		TextView dekaron_item_date;
		TextView dekaron_item_type;

		public ViewHolder(View v) {
			ll_dekaron_item = (LinearLayout) v
					.findViewById(R.id.ll_dekaron_item);
			dekaron_item_team_logo = (ImageView) v
					.findViewById(R.id.dekaron_item_team_logo);
			ll_dekaron_item_bottom = (LinearLayout) v
					.findViewById(R.id.ll_dekaron_item_bottom);
			dekaron_item_team_name = (TextView) v
					.findViewById(R.id.dekaron_item_team_name);
			dekaron_item_desc = (TextView) v
					.findViewById(R.id.dekaron_item_desc);
			dekaron_item_time = (TextView) v
					.findViewById(R.id.dekaron_item_time);
			dekaron_item_logo = (ImageView) v
					.findViewById(R.id.dekaron_item_logo);
			dekaron_item_park_name = (TextView) v
					.findViewById(R.id.dekaron_item_park_name);
			dekaron_item_distance = (TextView) v
					.findViewById(R.id.dekaron_item_distance);
			dekaron_item_date = (TextView) v
					.findViewById(R.id.dekaron_item_date);
			dekaron_item_type = (TextView) v
					.findViewById(R.id.dekaron_item_type);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DekaronEntity dekaronEntity = mCardList.get(position);
		ViewHolder vh = null;

		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is attached as the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dekaron_item_layout, parent,
					false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		setView(vh, dekaronEntity);

		return convertView;
	}

	/**
	 * Fills every field on each bind, because a recycled row still shows the previous entity. The
	 * distance is divided by 1000 before formatting with Constants.df1, so 2500 becomes 2.5 plus
	 * the kilometre suffix. Nothing is updated when either argument is null.
	 */
	private void setView(ViewHolder vh, DekaronEntity de) {
		if (vh != null && de != null) {
			// The height is set on each bind rather than taken from the layout XML, so every card
			// is itemHeight tall.
			ViewGroup.LayoutParams lp = vh.ll_dekaron_item.getLayoutParams();
			lp.height = itemHeight;
			vh.ll_dekaron_item.setLayoutParams(lp);
			// 设置球场名字
			vh.dekaron_item_park_name.setText(de.getBallPark().getBallParkName());
			// 设置离我的距离
			vh.dekaron_item_distance.setText(Constants.df1
					.format(de.getBallPark().getRelativeDistance() / 1000F) + "公里");
			// 主队名字
			vh.dekaron_item_team_name.setText(de.getHomeTeam().getTeamName());
			// 设置比赛年月
			try {
				vh.dekaron_item_date.setText(MatchManager.getMatchTime(de
						.getShopDate()));
			} catch (ParseException e) {
				// Clears the text on a parse failure so a recycled row does not keep another
				// entry's date.
				vh.dekaron_item_date.setText("");
			}
			// 时间和类型
			vh.dekaron_item_type.setText(de.getShopHours()
					+ "   "
					+ TeamManager.getPlayTypeToInt(de
							.getBallStieType()));
			// 比赛开始时间
			String start_time = mContext.getString(R.string.race_start_time);
			// Every "?" in the race_start_time string resource is replaced with the countdown
			// text.
			String value = start_time.replace("?",
					getTimeValue(de.getStartTime(), de.getSysDate()));
			vh.dekaron_item_time.setText(value);
			// 设置队徽
			Glide.with(mContext).load(de.getHomeTeam().getTeamLogo())
					.into(vh.dekaron_item_team_logo);
			// 设置球场图标
			Glide.with(mContext).load(de.getBallPark().getLogoUrl())
			.transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 15)}).into(vh.dekaron_item_logo);
		}
	}

	/**
	 * Returns a countdown from t_p to t_s. If t_s is earlier, it returns the "already started"
	 * text. Otherwise it gives whole days, hours and minutes, omitting zero units. Example: a gap
	 * of 90061 s is 1 day (86400) leaving 3661, then 1 hour (3600) leaving 61, then 1 minute,
	 * which gives " 1天1小时1分".
	 */
	private String getTimeValue(String t_s, String t_p) {
		// The leading space stays in every countdown result. A gap under 60 seconds, equal times
		// or any parse failure returns just " ".
		String val = " ";
		try {
			long minute = 60;// 分
			long hour = 60 * minute;// 小时
			long day = 24 * hour;// 天

			// Both strings must match MyDateUtils.dateTimeFormat; a failure is caught below and
			// the default value is returned.
			long s = MyDateUtils.dateTimeFormat.parse(t_s).getTime();
			long p = MyDateUtils.dateTimeFormat.parse(t_p).getTime();
			if (s < p) {
				// 开始时间早于系统时间
				val = "比赛已开始";
			} else {
				// From here p holds the remaining seconds, reduced after each unit is taken off.
				p = (s - p) / 1000;// 毫秒到秒
				long temp = 0;
				if (p >= day) {
					// 天
					temp = p / day;
					p = p - temp * day;
					val += temp + "天";
				}
				if (p >= hour) {
					// 小时
					temp = p / hour;
					p = p - temp * hour;
					val += temp + "小时";
				}
				if (p >= minute) {
					// 分
					temp = p / minute;
					// Leftover seconds are dropped, not rounded up.
					val += temp + "分";
				}
			}
		} catch (Exception ex2) {

		}
		return val;
	}
}
