/*
 * A ListView adapter for the hot video list. Each row shows a thumbnail at full screen width in a
 * 16:9 box with the title below, and hides the bottom divider on the last row.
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
import com.garsano.sports.R;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

/**
 * 热点视频适配器
 */
public class HotVideoAdapter extends BaseAdapter {

	private Context context;
	private List<VideoEntity> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	private int w, h;

	public HotVideoAdapter(Context context, List<VideoEntity> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.video_item_defult_bg;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		w = DisplayUtils.getScreenWidth(context);
		// 0.5625 is 9/16. Example: w = 1080 gives 607.5, which truncates to h = 607.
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
		VideoEntity videoEntity = datas.get(position);

		// convertView is reused when given, but views are looked up again on every call since
		// there is no holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hot_video_item_layout,
					null);
		}
		ImageView im = (ImageView) convertView
				.findViewById(R.id.hot_video_thumbnail_img);
		ViewGroup.LayoutParams layoutParams = im.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		im.setLayoutParams(layoutParams);

		TextView tv = (TextView) convertView
				.findViewById(R.id.hot_video_title_tv);
		View bottom = convertView.findViewById(R.id.hot_video_title_bottom);

		// The image URL gets the suffix "@<w>w_<h>h.png", for example "@1080w_607h.png", so the
		// image requested has the view's own size.
		imageLoader.displayImage(videoEntity.getImage() + "@" + w + "w_" + h
				+ "h.png", im, opts);

		tv.setText(videoEntity.getVedioTitle());
		// The last row hides its divider, so the list does not end with a line.
		if (position == datas.size() - 1) {
			bottom.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
