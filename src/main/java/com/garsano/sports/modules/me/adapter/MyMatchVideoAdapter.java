/*
 * Fills one row per playback video, with a ballpark logo sized to the full screen width and a
 * height of 0.4375 times that width. Under the logo the row shows the team name, ballpark name and
 * formatted start date. A video whose status flag is false gets an overlay covering the image with
 * its expected ready time. The constructor computes the size and reads the overlay text template
 * once. getView clears a recycled row, then fills it inside a try block.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.VideoPlayBackEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.Date;
import java.util.List;

public class MyMatchVideoAdapter extends BaseAdapter {

	private Context context;
	private List<VideoPlayBackEntity> datas;
	
    private ImageLoader imageLoader;
    private DisplayImageOptions opt;
    
    private int w ;
    private int h ;
	/**
	 * Template for the overlay text; its "?" is replaced with the expected ready time.
	 */
	private String video_synthesis = "";
	
	public MyMatchVideoAdapter(Context context, List<VideoPlayBackEntity> datas) {
		this.context = context;
		this.datas = datas;
		w = DisplayUtils.getScreenWidth(context);
		// For a 1080-pixel-wide screen, h is 1080 * 0.4375 = 472.5, truncated to 472.
		h = (int) (w *0.4375);
		imageLoader = ImageLoader.getInstance();
        opt = ImageUtils.getImgOptions(R.drawable.video_item_defult_bg, 0);
		video_synthesis = context.getResources().getString(R.string.video_synthesis);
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
	
	/**
	 * Holds the children of attentio_video_item_layout so recycled rows skip the lookups.
	 */
	private class MyHolder {
		public RelativeLayout rl_att_video;
		public ImageView att_video_img;
		public View att_video_bg;
		public LinearLayout ll_not_synthesis;
		public TextView att_video_title_tv;
		public TextView att_video_ballpark_name_tv;
		public TextView att_video_time_tv;
		public View att_video_bottom;
		public TextView not_synthesis_tv;
		public MyHolder(View v) {
			rl_att_video = (RelativeLayout) v.findViewById(R.id.rl_att_video);
			att_video_img = (ImageView) v.findViewById(R.id.att_video_img);
			att_video_bg = v.findViewById(R.id.att_video_bg);
			ll_not_synthesis = (LinearLayout) v.findViewById(R.id.ll_not_synthesis);
			att_video_title_tv = (TextView) v.findViewById(R.id.att_video_title_tv);
			att_video_ballpark_name_tv = (TextView) v.findViewById(R.id.att_video_ballpark_name_tv);
			att_video_time_tv = (TextView) v.findViewById(R.id.att_video_time_tv);
			att_video_bottom = v.findViewById(R.id.att_video_bottom);
			not_synthesis_tv = (TextView) v.findViewById(R.id.not_synthesis_tv);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		VideoPlayBackEntity vpc = datas.get(position);
		// A row is inflated only when no recycled view is offered; otherwise its holder comes from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attentio_video_item_layout, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The last row hides its bottom divider, and every other row shows it.
		if (position == datas.size()-1) {
			holder.att_video_bottom.setVisibility(View.GONE);
		} else {
			holder.att_video_bottom.setVisibility(View.VISIBLE);
		}
		
		// The container and the image get the same width and height on every bind.
		ViewGroup.LayoutParams layoutParams = holder.rl_att_video.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		holder.rl_att_video.setLayoutParams(layoutParams);
				
		layoutParams = holder.att_video_img.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		holder.att_video_img.setLayoutParams(layoutParams);;
		// Clear what a recycled row shows before filling it in for this item.
		imageLoader.cancelDisplayTask(holder.att_video_img);
		holder.att_video_img.setImageResource(R.drawable.video_item_defult_bg);
		holder.ll_not_synthesis.setVisibility(View.GONE);
		holder.not_synthesis_tv.setText("");
		holder.att_video_title_tv.setText("");
		holder.att_video_ballpark_name_tv.setText("");
		holder.att_video_time_tv.setText("");
		// Any exception thrown while parsing or reading the entity stops the filling. Fields set
		// before it stay, and the rest keep the cleared values set above.
		try {
			// When isVideoStatus is true the overlay stays hidden and only the logo and text are
			// shown.
			if (vpc.isVideoStatus()){
				holder.ll_not_synthesis.setVisibility(View.GONE);
			} else {
				//正在合成
				layoutParams = holder.ll_not_synthesis.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				// The expected ready time is the creation time plus one hour. For example, a video
				// created at 10:00 shows 11:00, formatted with hourMinuteFormat and put in place of "?" in the
				// string resource.
				Date date = MyDateUtils.dateTimeFormat.parse(vpc.getCreationTime());
				date = new Date(date.getTime()+60*60*1000);
				holder.ll_not_synthesis.setLayoutParams(layoutParams);
				holder.ll_not_synthesis.setVisibility(View.VISIBLE);
				holder.not_synthesis_tv.setText(video_synthesis.replace("?", MyDateUtils.hourMinuteFormat.format(date)));
			}
			// The logo is loaded through Universal Image Loader with opt, whose placeholder
			// matches the default image set above.
			imageLoader.displayImage(vpc.getBallPark().getLogoUrl(), holder.att_video_img, opt);
			holder.att_video_title_tv.setText(vpc.getTeam().getTeamName());
			holder.att_video_ballpark_name_tv.setText(vpc.getBallPark().getBallParkName());
			holder.att_video_time_tv.setText(MyDateUtils.getShowDate(vpc.getStartDate()));
		} catch (Exception e) {}
		return convertView;
	}

}
