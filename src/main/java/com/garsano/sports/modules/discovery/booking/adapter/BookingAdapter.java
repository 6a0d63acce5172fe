/*
 * Backs a list of ball fields, where each row shows a logo, the park name and up to three type
 * labels. The logo is loaded through the shared ImageLoader instance. Rows are recycled: a
 * MyHolder with the looked-up child views is stored as the row's tag, so findViewById runs once
 * per inflated row. The constructor works out the logo size requested in every image URL from two
 * dimension resources.
 */
package com.garsano.sports.modules.discovery.booking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class BookingAdapter extends BaseAdapter {

	private List<BallFieldEntity> data;
	private Context context;

	/**
	 * Pixel sizes put into the logo URL: twice the booking_logo_height and booking_item_height
	 * dimensions, truncated to int.
	 */
	private int w;
	private int h;
	// 图片选项
	private DisplayImageOptions opt;
	// 图片加载类
	private ImageLoader imageLoader;

	public BookingAdapter(List<BallFieldEntity> data, Context context) {
		super();
		this.data = data;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opt = ImageUtils.getImgOptions(defultPath, 0);
		// getDimension returns pixels as a float, and the int cast truncates after doubling, so
		// 45.7px gives 91.
		w = (int) (context.getResources().getDimension(R.dimen.booking_logo_height) * 2);
		h = (int) (context.getResources().getDimension(R.dimen.booking_item_height) * 2);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount is the list size, so position always indexes a valid entry here.
		BallFieldEntity e = data.get(position);
		MyHolder myHolder = null;
		// A new row is inflated only when the list has none to recycle, and its holder is stored
		// as the tag for later calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.booking_item_layout,
					null);
			myHolder = new MyHolder(convertView);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// For a null entry the row is returned unchanged, so a recycled view keeps whatever it
		// last showed.
		if (e != null) {

			// Appends the computed sizes to the logo URL: with w=120 and h=160 the URL ends in
			// "@120w_160h.png".
			imageLoader.displayImage(e.getLogoUrl() + "@" + w + "w_" + h
					+ "h.png", myHolder.booking_item_logo_img, opt);

			myHolder.ballfield_name_tv.setText(e.getBallParkName());
			// Each label is set to VISIBLE or GONE explicitly because rows are recycled, and a
			// label left from an earlier entry would otherwise stay. The types list must not be
			// null, since contains is called on it.
			List<String> types = e.getBallSiteTypes();
			if (types.contains("5")) {
				myHolder.booking_item_type_5.setVisibility(View.VISIBLE);
			} else {
				myHolder.booking_item_type_5.setVisibility(View.GONE);
			}
			if (types.contains("7")) {
				myHolder.booking_item_type_7.setVisibility(View.VISIBLE);
			} else {
				myHolder.booking_item_type_7.setVisibility(View.GONE);
			}
			if (types.contains("11")) {
				myHolder.booking_item_type_11.setVisibility(View.VISIBLE);
			} else {
				myHolder.booking_item_type_11.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	// 封装item的控件
	private class MyHolder {
		/**
		 * Holds the row's child views, found once in the constructor and reused on every rebind.
		 */
		public ImageView booking_item_logo_img;
		public TextView ballfield_name_tv;
		public TextView booking_item_type_5;
		public TextView booking_item_type_7;
		public TextView booking_item_type_11;
		public TextView booking_item_money_tv;
		public TextView booking_item_distance_tv;

		public MyHolder(View item) {
			booking_item_logo_img = (ImageView) item
					.findViewById(R.id.booking_item_logo_img);
			ballfield_name_tv = (TextView) item
					.findViewById(R.id.ballfield_name_tv);
			booking_item_type_5 = (TextView) item
					.findViewById(R.id.booking_item_type_5);
			booking_item_type_7 = (TextView) item
					.findViewById(R.id.booking_item_type_7);
			booking_item_type_11 = (TextView) item
					.findViewById(R.id.booking_item_type_11);
			booking_item_money_tv = (TextView) item
					.findViewById(R.id.booking_item_money_tv);
			booking_item_distance_tv = (TextView) item
					.findViewById(R.id.booking_item_distance_tv);
		}
	}

}
