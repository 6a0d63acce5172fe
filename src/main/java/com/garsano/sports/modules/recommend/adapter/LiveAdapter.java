/*
 * A ListView adapter for live entries. Each row shows the ballpark logo at full app width in a
 * 16:9 box under an overlay of the same size, the ballpark name, the hour range and a state label.
 * getState decides the label by comparing the hour of the entry's server time with its start and
 * end hours.
 */
package com.garsano.sports.modules.recommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.Date;
import java.util.List;

/**
 * 直播
 */
public class LiveAdapter extends BaseAdapter {

	private List<LiveEntity> datas;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	private int w, h;

	public LiveAdapter(List<LiveEntity> datas, Context context) {
		this.datas = datas;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.video_item_defult_bg;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		// Width comes from the application singleton; if it is still 0, the thumbnail and overlay
		// get zero size.
		w = MyApplication.getInstance().width;
		h = (int) (w * 0.5625);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveEntity liveEntity = datas.get(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_list_item, null);
		}

		ImageView img = (ImageView) convertView
				.findViewById(R.id.live_thumbnail_img);
		View live_bg = convertView.findViewById(R.id.live_bg);
		ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		img.setLayoutParams(layoutParams);
		// The same params object is given to the image and to live_bg, so the overlay always
		// matches the thumbnail.
		live_bg.setLayoutParams(layoutParams);

		TextView name = (TextView) convertView
				.findViewById(R.id.live_ballpark_name_tv);
		TextView time = (TextView) convertView.findViewById(R.id.live_time_tv);
		TextView state = (TextView) convertView
				.findViewById(R.id.live_state_tv);
		View line = convertView.findViewById(R.id.live_title_bottom);

		imageLoader.displayImage(
				liveEntity.getBallPark().getLogoUrl() + "@" + w + "w_" + h
						+ "h.png", img, opts);

		name.setText(liveEntity.getBallPark().getBallParkName());
		// Example: start "9" and end "11" show "9:00 -- 11:00".
		time.setText(liveEntity.getStartHours() + ":00 -- "
				+ liveEntity.getEndHours() + ":00");

		if (getState(liveEntity.getSysDate(), liveEntity.getStartHours(),
				liveEntity.getEndHours())) {
			state.setText("直播中");
		} else {
			state.setText("未开始");
		}

		if (position == datas.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 判断是否在直播
	 * 
	 * @param sysDate
	 * @param startHours
	 * @param endHours
	 * @return 当前小时在开始与结束小时之间时为true，解析失败时为false
	 */
	public boolean getState(String sysDate, String startHours, String endHours) {
		boolean isstart = false;

		try {
			Date curr = MyDateUtils.dateTimeFormat.parse(sysDate);
			// 取当前时间的小时
			int currHours = curr.getHours();
			int start = Integer.parseInt(startHours);
			int end = Integer.parseInt(endHours);
			if (currHours >= start && currHours < end) {
				isstart = true;
			} else {
				isstart = false;
			}
		} catch (Exception e) {
			// isstart is set only after all three parses succeed, so any parse failure returns
			// false.
			return isstart;
		}

		return isstart;
	}
}
