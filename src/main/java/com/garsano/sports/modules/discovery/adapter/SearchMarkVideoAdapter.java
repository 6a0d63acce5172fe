/*
 * Feeds a list view of MarkEntity items as video cards. Each row is inflated once, and its child
 * views are cached in a MyHolder stored as the view's tag. On every bind the card and its image
 * are resized to the screen-wide size, the image is loaded with Glide, and the title and formatted
 * start time are filled in. The card size is computed once in the constructor and reused for every
 * row.
 */
package com.garsano.sports.modules.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

public class SearchMarkVideoAdapter extends BaseAdapter {
	private Context context;
	private List<MarkEntity> list;
	private int w, h;//视频图片宽高
	public SearchMarkVideoAdapter(Context context,List<MarkEntity> list) {
		super();
		this.context = context;
		this.list = list;
		// Height is 0.4375 of the screen width, a 16:7 card; on a 1080-pixel-wide screen w is 1080
		// and h is (int)472.5 = 472.
		w =DisplayUtils.getScreenWidth(context);
		h =(int)(w*0.4375);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;
		MarkEntity markEntity = list.get(position);
		// A recycled row already carries its holder in its tag, so only a brand-new row inflates
		// the layout and looks up its child views.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.attentio_video_item_layout, null);
			myHolder = new MyHolder(convertView);
			convertView.setTag(myHolder);
		}else{
			myHolder = (MyHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row may once have held the last position;
		// the bottom view is hidden only under the final item.
		if(position == list.size()-1){
			myHolder.att_video_bottom.setVisibility(View.GONE);
		}else{
			myHolder.att_video_bottom.setVisibility(View.VISIBLE);
		}
		
		// Sizes are reapplied on every bind rather than only at inflation, so every row, recycled
		// or new, gets the w by h computed in the constructor.
		ViewGroup.LayoutParams layoutParams = myHolder.rl_att_video.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		myHolder.rl_att_video.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams imgLayoutParams = myHolder.att_video_img.getLayoutParams();
		imgLayoutParams.width = w;
		imgLayoutParams.height = h;
		myHolder.att_video_img.setLayoutParams(imgLayoutParams);
		// The shared item layout carries extra views; this adapter hides the line, the ballpark
		// name and the first time label, and shows the second time label instead.
		myHolder.att_video_line.setVisibility(View.GONE);
		myHolder.att_video_ballpark_name_tv.setVisibility(View.GONE);
		myHolder.att_video_time_tv.setVisibility(View.GONE);
		myHolder.att_video_time_tv_2.setVisibility(View.VISIBLE);
		Glide.with(context).load(markEntity.getImg()).into(myHolder.att_video_img);
		myHolder.att_video_title_tv.setText(markEntity.getTitle());
		myHolder.att_video_time_tv_2.setText(MyDateUtils.getShowDate(markEntity.getVideoStartTime()));
		return convertView;
	}
	private class MyHolder{
		public RelativeLayout rl_att_video; 
		public ImageView att_video_img;
		private View att_video_line;
		public View att_video_bg;
		public TextView att_video_title_tv,att_video_ballpark_name_tv,
		att_video_time_tv;
		private TextView att_video_time_tv_2;
		public View att_video_bottom;
		public MyHolder(View v){
			rl_att_video =	(RelativeLayout) v.findViewById(R.id.rl_att_video);
			att_video_img = (ImageView) v.findViewById(R.id.att_video_img);
			att_video_bg = v.findViewById(R.id.att_video_bg);
			att_video_line = v.findViewById(R.id.att_video_line);
			att_video_time_tv_2 = (TextView) v.findViewById(R.id.att_video_time_tv_2);
			att_video_title_tv = (TextView) v.findViewById(R.id.att_video_title_tv);
			att_video_ballpark_name_tv = (TextView) v.findViewById(R.id.att_video_ballpark_name_tv);
			att_video_time_tv = (TextView) v.findViewById(R.id.att_video_time_tv);
			att_video_bottom = v.findViewById(R.id.att_video_bottom);
		}
	}

}
