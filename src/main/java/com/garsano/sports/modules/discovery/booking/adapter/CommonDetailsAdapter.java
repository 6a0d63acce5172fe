/*
 * Renders one of three option grids, chosen by the type constant passed at construction: play
 * types, play times, or services with an icon and a name. For types 1 and 3 each row maps to one
 * datas entry, while type 2 reads one BallFieldPlayTypeEntity at datas[0] and shows its playTime
 * list. The row at index is drawn with the selected background and white text. Entries that are
 * not open get the disabled background, grey text and no click listener, and open entries forward
 * clicks to MyItemOnClickListener with the type and position. Every call to getView inflates a new
 * row.
 */
package com.garsano.sports.modules.discovery.booking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.BallFieldPlayTypeEntity;
import com.garsano.sports.modules.discovery.booking.view.MyTextView;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;
import java.util.Map;

public class CommonDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<Object> datas;
	/**
	 * Expected to be one of FIELD_PLAY_TYPE, FIELD_PLAY_TIME or FIELD_SERVICE; any other value
	 * renders blank views.
	 */
	private int type;
	/**
	 * Position drawn as selected; the first constructor leaves it at 0, so the first row is
	 * highlighted.
	 */
	private int index;
	// 图片选项
	private DisplayImageOptions opts;
	// 图片加载类
	private ImageLoader imageLoader;
	
	
	public static final int FIELD_PLAY_TYPE = 1;
	public static final int FIELD_PLAY_TIME = 2;
	public static final int FIELD_SERVICE = 3;
	
	
	/**
	 * Null when the first constructor is used, so clicks on open items then do nothing.
	 */
	private MyItemOnClickListener listener;
	
	public CommonDetailsAdapter(Context context, List<Object> datas, int type){
		this.context = context;
		this.datas = datas;
		this.type = type;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_freewifi_icon;
		opts = ImageUtils.getImgOptions(defultPath, 0);
	}
	
	public CommonDetailsAdapter(Context context, List<Object> datas, int type,MyItemOnClickListener listener,int index){
		this.context = context;
		this.datas = datas;
		this.type = type;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_freewifi_icon;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		this.listener = listener;
		this.index = index;
	}

	@Override
	public int getCount() {
		int count = 0;
		// 2 is FIELD_PLAY_TIME. The row count comes from the first entity's time list: one entity
		// with four times gives 4 rows, and an empty datas gives 0.
		if(2 == type){
			if(datas.size() > 0){
				count = ((BallFieldPlayTypeEntity)datas.get(0)).getPlayTime().size();
			}
		}else{
			count = datas.size();
		}
		return count;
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
		// convertView is never reused, so each row is built and styled from scratch.
		View view = null;
		if(type == FIELD_PLAY_TYPE){
			
			Object object = datas.get(position);
			final BallFieldPlayTypeEntity te = (BallFieldPlayTypeEntity) object;
			view = View.inflate(context,R.layout.ball_field_details_play_type_item, null);
			Button typeBtuuon = (Button) view.findViewById(R.id.details_play_type_tv);
			typeBtuuon.setText(te.getPlayType());
			
			// Selection styling runs first, and the open check below overrides it, so a closed
			// type looks disabled even when it is at index.
			if(index == position){
				typeBtuuon.setBackgroundResource(R.drawable.order_site_fewpeople_bg_s);
				typeBtuuon.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			}else{
				typeBtuuon.setBackgroundResource(R.drawable.order_site_fewpeople_bg_n);
				typeBtuuon.setTextColor(context.getResources().getColor(R.color.color_666666));
			}
			
			if(!te.isOpen()){
				typeBtuuon.setBackgroundResource(R.drawable.order_site_fewpeople_bg_f);
				typeBtuuon.setTextColor(context.getResources().getColor(R.color.color_cccccc));
			}else{
				typeBtuuon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onItemClick(v, type, position);
						}
					}
				});
			}
			
			
		}else if(type == FIELD_PLAY_TIME){
			// Every time row reads the same datas[0] entity, and position selects the string from
			// its playTime list.
			Object object = datas.get(0);
			view = View.inflate(context, R.layout.ball_field_details_play_time_item, null);
			final BallFieldPlayTypeEntity time = (BallFieldPlayTypeEntity) object;
			String content = time.getPlayTime().get(position);
			List<String> playOpenTime = time.getPlayOpenTime();
			MyTextView timeButton = (MyTextView) view.findViewById(R.id.details_play_time_tv);
			timeButton.setText(content);
			if(index == position){
				timeButton.setBackgroundResource(R.drawable.order_site_timecourse_bg_s);
				timeButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			}else{
				timeButton.setBackgroundResource(R.drawable.order_site_timecourse_bg_n);
				timeButton.setTextColor(context.getResources().getColor(R.color.color_666666));
			}
			
			
			// A time is clickable only if the same string is in playOpenTime; the match uses
			// String equality on the displayed text.
			if(!playOpenTime.contains(content)){
				timeButton.setBackgroundResource(R.drawable.order_site_timecourse_bg_f);
				timeButton.setTextColor(context.getResources().getColor(R.color.color_cccccc));
			}else{
				timeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onItemClick(v, type, position);
						}
					}
				});
			}
			
			
		}else if(type == FIELD_SERVICE){
			Object object = datas.get(position);
			view =  View.inflate(context, R.layout.ball_field_details_play_service_item, null);
			// Entries must be Map<String,String> holding "facilityIcon" and "facilityName"; a
			// missing key yields null.
			Map<String,String> map = (Map<String, String>) object;
			ImageView img = (ImageView) view.findViewById(R.id.item_service_logo_igm);
			MyTextView name = (MyTextView) view.findViewById(R.id.item_service_name_tv);
			
			imageLoader.displayImage(map.get("facilityIcon"), img, opts);
			name.setText(map.get("facilityName"));
			
		}else{
			// An unknown type gets an empty plain View, so the list still has a view for each
			// counted row.
			view = new View(context);
		}
		return view;
	}
	
	/**
	 * Receives the clicked view, this adapter's type constant and the row position, so one
	 * listener can tell several of these adapters apart.
	 */
	public interface MyItemOnClickListener{
		public void onItemClick(View view,int type,int position);
	}
	
	/**
	 * Only stores the new selection; rows show it when the list next asks for views.
	 */
	public void setIndex(int index){
		this.index = index;
	}

}
