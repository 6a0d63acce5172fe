/*
 * Shows a row of filter choices, each built from a map with "top" and "bottom" strings, and
 * highlights one of them as selected. Row 0 is always rendered as an "all" option, and its map
 * values are ignored. The selected row is the index given to the constructor or to setIndex.
 * getView compares it with each position, so a new value shows only when rows are bound again, for
 * example after notifyDataSetChanged. Clicks are reported through OnItemClickLitener with the row
 * position. The listener is attached during binding, so it must be set before rows are drawn.
 */
package com.garsano.sports.modules.discovery.dekaron.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;

import java.util.List;
import java.util.Map;

public class DekaronScreeningAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<Map<String,String>> mDatas;
	/**
	 * Position of the highlighted row; a value outside 0 to count-1 highlights no row.
	 */
	private int index;
	
	/**
	 * Receives the clicked view and its adapter position.
	 */
	public interface OnItemClickLitener{
		public void onItemClick(View view, int position);
	}
	
	private OnItemClickLitener mOnItemClickLitener;
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	/**
	 * index is the row highlighted at first.
	 */
	public DekaronScreeningAdapter(Context context,List<Map<String,String>> mDatas,int index) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.index = index;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class MyHolder {
		TextView details_subitem_top_tv;
		TextView details_subitem_bottom_tv;
		LinearLayout ll_details_subitem;
		LinearLayout details_subitem_all,details_subitem_content;
		TextView details_subitem_all_tv;
		public MyHolder(View view){
			details_subitem_top_tv = (TextView) view.findViewById(R.id.details_subitem_top_tv);
			details_subitem_bottom_tv = (TextView) view.findViewById(R.id.details_subitem_bottom_tv);
			ll_details_subitem = (LinearLayout) view.findViewById(R.id.ll_details_subitem);
			details_subitem_all = (LinearLayout) view.findViewById(R.id.details_subitem_all);
			details_subitem_content = (LinearLayout) view.findViewById(R.id.details_subitem_content);
			details_subitem_all_tv = (TextView) view.findViewById(R.id.details_subitem_all_tv);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String,String> map = mDatas.get(position);
		MyHolder viewHolder = null;
		// No recycled view is available, so the row is inflated and its holder is stored as the
		// tag for later reuse.
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.dekaron_details_sub_item, parent, false);
			viewHolder = new MyHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyHolder) convertView.getTag();
		}
		
		// Both layouts get an explicit visibility in each branch, because a recycled row may have
		// been bound for the other case.
		if(position == 0){
			viewHolder.details_subitem_all.setVisibility(View.VISIBLE);
			viewHolder.details_subitem_content.setVisibility(View.GONE);
		}else{
			viewHolder.details_subitem_content.setVisibility(View.VISIBLE);
			viewHolder.details_subitem_all.setVisibility(View.GONE);
			viewHolder.details_subitem_top_tv.setText(map.get("top"));
			viewHolder.details_subitem_bottom_tv.setText(map.get("bottom"));
		}
		
		// Background and all three text colours are set in both branches so a recycled row drops
		// its old highlight. The selected row uses order_site_choosedate_bg_s_2 with color_ffffff,
		// and the others use the _n_2 background with color_666666.
		if(index == position){
			viewHolder.ll_details_subitem.setBackgroundResource(R.drawable.order_site_choosedate_bg_s_2);
			viewHolder.details_subitem_all_tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			viewHolder.details_subitem_top_tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			viewHolder.details_subitem_bottom_tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
		}else{
			viewHolder.ll_details_subitem.setBackgroundResource(R.drawable.order_site_choosedate_bg_n_2);
			viewHolder.details_subitem_all_tv.setTextColor(context.getResources().getColor(R.color.color_666666));
			viewHolder.details_subitem_top_tv.setTextColor(context.getResources().getColor(R.color.color_666666));
			viewHolder.details_subitem_bottom_tv.setTextColor(context.getResources().getColor(R.color.color_666666));
		}
		
		// A new listener is attached on each bind, capturing the current position, so a recycled
		// row reports its new position rather than an old one.
		if (mOnItemClickLitener != null) {  
			viewHolder.ll_details_subitem.setOnClickListener(new View.OnClickListener() {
                @Override  
                public void onClick(View v) {  
                	mOnItemClickLitener.onItemClick(v, position);  
                }  
            });  
        } 
		return convertView;
	}
	
	/**
	 * Only stores the new selection; the rows do not change until the list rebinds them.
	 */
	public void setIndex(int index){
		this.index = index;
	}
}
