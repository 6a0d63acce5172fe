/*
 * ListView adapter for MarkEntity items. Each row shows the title, time, image, comment and like
 * counts, and up to three comments in a nested MyAdapter list, with a button that toggles the full
 * list. The share, praise, comment and collect buttons and rl_item_btn all report to one
 * MyOnClickListener with the row position and the clicked view. For a logged-in user, the like and
 * collect icons come from NewMatchManager.isMePraise and isCollectionMark.
 */
package com.garsano.sports.modules.newmatch.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.view.MyListView;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsAdapter extends BaseAdapter{

	private Context context;
	private List<MarkEntity> datas;
	private ImageLoader imageLoader ;
	private DisplayImageOptions opts;
	private MyOnClickListener listener;	
	/**
	 * Reassigned on every getView. Each row's buttons keep the instance made for that bind, which
	 * captures that row's position.
	 */
	private  View.OnClickListener  on;
	
	public MatchDetailsAdapter(Context context,	List<MarkEntity> datas ,MyOnClickListener listener) {
		this.datas = datas;
		this.context = context;
		this.listener = listener;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.oeder_site_details_bg;
		opts = ImageUtils.getImgOptions(defultPath,0);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		MarkEntity markEntity = datas.get(position);
		List<CommentEntity> comments = markEntity.getCommentsPages();
		List<LikesEntity> likesPages = markEntity.getLikesPages();
		// A fresh list on each bind. The nested adapter owns it, so collapsing or expanding
		// refills this list and leaves the mark's own comment list unchanged.
		final List<CommentEntity> tempComments = new ArrayList<CommentEntity>();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.match_details_list_item, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
			
		}else {
			holder = (MyHolder) convertView.getTag();
			
		}
		
		if (position == getCount() - 1) {//最后一个item 隐藏分割线
			holder.match_bottom_line.setVisibility(View.GONE);
		}else {
			holder.match_bottom_line.setVisibility(View.VISIBLE);
		}
		
		holder.match_details_title_tv.setText(markEntity.getTitle());
		holder.match_time_tv.setText(MyDateUtils.getMatchDetailsTime(markEntity.getVideoStartTime()));
		int RANDOM_PLACEHOLDER = R.drawable.oeder_site_details_bg;
		// The default background drawable shows while Glide loads. The image is centre-cropped and
		// faded in.
		Glide.with(context)
		.load(markEntity.getImg())
		.centerCrop()
		.placeholder(RANDOM_PLACEHOLDER)
		.crossFade()
		.into(holder.match_details_logo);
		
		// Built on each bind so a recycled row reports its current position, not the one it was
		// first created for.
		on = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.myOnClick(position,v);
				}
			}
		};
		
		holder.match_details_share_btn.setOnClickListener(on);  
		holder.match_details_praise_btn.setOnClickListener(on); 
		holder.match_details_comment_btn.setOnClickListener(on); 
		holder.match_details_sc_btn.setOnClickListener(on); 
		holder.rl_item_btn.setOnClickListener(on); 
		
		if (comments != null && comments.size() > 0) {
			holder.ll_match_comment.setVisibility(View.VISIBLE);
			// With 5 comments, the first 3 are shown and the toggle button appears. With 3 or
			// fewer, all are shown and the button is hidden.
			if (comments.size() > 3) {
				holder.check_all_btn.setVisibility(View.VISIBLE);
				tempComments.addAll(comments.subList(0, 3));
			}else {
				holder.check_all_btn.setVisibility(View.GONE);
				tempComments.addAll(comments);
			}
			
			final MyAdapter adapter = new MyAdapter(context, tempComments);
			holder.comment_list.setAdapter(adapter);
			
			// The nested adapter is stored on the button so the click handler can reach this row's
			// comment list.
			holder.check_all_btn.setTag(adapter);
			// The label is reset on every bind because a recycled row may still show the collapse
			// text.
			holder.check_all_btn.setText("查看全部评论");

		}else {
			holder.ll_match_comment.setVisibility(View.GONE);
		}
		
		
		holder.check_all_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// More than 3 shown means the list is expanded, so it collapses to the first 3.
				// Otherwise it expands to all comments, read from datas at click time. Example
				// with 5 comments: 3 shown, click shows 5 and "收起评论", a second click shows 3
				// again.
				if (((MyAdapter) v.getTag()).getComments().size() > 3) {
					((MyAdapter) v.getTag()).getComments().clear();
					((MyAdapter) v.getTag()).getComments().addAll(datas.get(position).getCommentsPages().subList(0, 3));
					((TextView) v).setText("查看全部评论");
					

				}else {
					((MyAdapter) v.getTag()).getComments().clear();
					((MyAdapter) v.getTag()).getComments().addAll(datas.get(position).getCommentsPages());
					((TextView) v).setText("收起评论");

				}
				((MyAdapter) v.getTag()).notifyDataSetChanged();
			}
		});
		
		// The counts use the full lists, not the three shown, and are 0 when a list is null.
		holder.match_details_comment_count.setText((comments != null ? comments.size() : 0)+"");
		holder.match_details_praise_count.setText((likesPages != null ? likesPages.size() : 0)+"");
		
		//判断自己是否已点赞并显示正确的点赞状态
		if(MyApplication.getInstance().getCurrentUser() != null){  //如果用户已登陆，则加载当前用户是否点赞了该视频
			String currentUserId = MyApplication.getInstance().getCurrentUser().getUserId();
			
			// User ids are compared ignoring case.
			boolean isMePraise = NewMatchManager.isMePraise(currentUserId,likesPages);
			if (isMePraise) {
				holder.match_details_praise_ico.setImageResource(R.drawable.c3_zan_ok);
			}else {
				holder.match_details_praise_ico.setImageResource(R.drawable.c3_zan);
			}
			
			//显示是不是收藏的状态
			boolean isSc = NewMatchManager.isCollectionMark(markEntity.getId());
			if (isSc) {
				holder.match_details_sc_ico.setImageResource(R.drawable.c3_sc_ok);
			}else {
				holder.match_details_sc_ico.setImageResource(R.drawable.c3_sc);
			}
			
		}
		
		return convertView;
	}

	
	/**
	 * Receives the row position and the clicked view. The implementer tells the buttons apart by
	 * the view.
	 */
	public interface  MyOnClickListener{
		
		void myOnClick(int postion ,View v);
		
	}

	private class MyHolder {  
		
		public TextView match_details_title_tv; 			//赛事标题
		public TextView match_time_tv;  					//赛事时间
		public ImageView match_details_logo;  				//赛事设计图
		public ImageView match_repaly_start;  				//赛事播放按钮
		public LinearLayout match_details_share_btn; 		//赛事分享按钮
		public TextView match_details_comment_count; 		//评论数
		public ImageView match_details_sc_ico;				//收藏图标
		public LinearLayout match_details_praise_btn;		//赞按钮
		public LinearLayout match_details_comment_btn;      //评论按钮布局    
		public View match_bottom_line;      				//列表项的底部分割线	
		public LinearLayout match_details_sc_btn;      		//收藏按钮布局	
		public TextView match_details_praise_count;			//赞的个数
		private ImageView match_details_praise_ico;			//赞的图标
		public LinearLayout ll_match_comment;      			//评论内容布局 	
		public MyListView comment_list; 					//评论内容	
		public TextView  check_all_btn;      				//查看所有评论按钮	
		public RelativeLayout rl_item_btn;      			//按钮的相对布局	
		
		public MyHolder(View v) {
			
			match_details_title_tv = (TextView) v.findViewById(R.id.match_details_title_tv);
			match_time_tv = (TextView) v.findViewById(R.id.match_time_tv);
			match_details_logo = (ImageView) v.findViewById(R.id.match_details_logo);
			match_repaly_start = (ImageView) v.findViewById(R.id.match_repaly_start);
			match_details_share_btn = (LinearLayout) v.findViewById(R.id.match_details_share_btn);
			match_details_comment_count = (TextView) v.findViewById(R.id.match_details_comment_count);
			match_details_sc_ico = (ImageView) v.findViewById(R.id.match_details_sc_ico);
			match_details_praise_btn = (LinearLayout) v.findViewById(R.id.match_details_praise_btn);
			match_details_comment_btn = (LinearLayout) v.findViewById(R.id.match_details_comment_btn);
			match_bottom_line = v.findViewById(R.id.match_bottom_line);
			match_details_sc_btn = (LinearLayout) v.findViewById(R.id.match_details_sc_btn);
			match_details_praise_count = (TextView) v.findViewById(R.id.match_details_praise_count);
			match_details_praise_ico = (ImageView) v.findViewById(R.id.match_details_praise_ico);
			ll_match_comment = (LinearLayout) v.findViewById(R.id.ll_match_comment);
			comment_list = (MyListView) v.findViewById(R.id.comment_list);
			check_all_btn = (TextView) v.findViewById(R.id.check_all_btn);
			rl_item_btn = (RelativeLayout) v.findViewById(R.id.rl_item_btn);
			
		}

	}
	
	/**
	 * Adapter for a row's nested comment list. The outer toggle handler clears and refills the
	 * comments list, then calls notifyDataSetChanged.
	 */
	public  class MyAdapter extends BaseAdapter {
		private Context context;
		private List<CommentEntity> comments;

		public MyAdapter(Context context,List<CommentEntity> comments) {
			this.context = context;
			this.comments = comments;
		}
		
		public List<CommentEntity> getComments() {
			return comments;
		}

		public void setComments(List<CommentEntity> comments) {
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentEntity commentEntity = comments.get(position);
			StringBuilder builder = new StringBuilder();
			builder.append(commentEntity.getNickName());
			builder.append(": ");
			builder.append(commentEntity.getContent());
			// Each comment row is a TextView built in code; no layout is inflated.
			TextView tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.color_666666));
			tv.setPadding(0, 2, 0, 2);
			// Adds 1 px between lines and keeps the line-height multiplier at 1.
			tv.setLineSpacing(1, 1);
			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_10a349));
			SpannableStringBuilder style = new SpannableStringBuilder(builder.toString());
			// The coloured span covers the nickname plus the colon. For nickname "Tom", "Tom: hi"
			// gets color_10a349 on characters 0 to 4 ("Tom:"), and the rest keeps color_666666.
			style.setSpan(span, 0, commentEntity.getNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
			return tv;
		}

	}
	
	
}
