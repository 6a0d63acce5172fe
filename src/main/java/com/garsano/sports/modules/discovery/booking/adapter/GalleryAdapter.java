/*
 * RecyclerView adapter that shows a list of maps as two-line items, using the "top" and "bottom"
 * values. The item at index is highlighted with the selected background and white text, and every
 * other item uses the normal background and grey text. onCreateViewHolder finds the child views
 * once per holder, and onBindViewHolder fills them and attaches the click callback if one is set.
 * setIndex changes which position counts as selected.
 */
package com.garsano.sports.modules.discovery.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;

import java.util.List;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<Map<String,String>> mDatas;
	private OnItemClickLitener mOnItemClickLitener;
	private Context context;
	
	private int index;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GalleryAdapter(Context context, List<Map<String,String>> mDatas,int index) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.index = index;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int postion) {
		// Inflating with the parent and false gives the parent's layout params without attaching
		// the view, because RecyclerView attaches it itself.
		View view = mInflater.inflate(R.layout.ball_field_details_sub1_item,viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.details_subitem_top_tv = (TextView) view.findViewById(R.id.details_subitem_top_tv);
		viewHolder.details_subitem_bottom_tv = (TextView) view.findViewById(R.id.details_subitem_bottom_tv);
		viewHolder.ll_details_subitem = (LinearLayout)view.findViewById(R.id.ll_details_subitem);
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		Map<String, String> map = mDatas.get(i);
		viewHolder.details_subitem_top_tv.setText(map.get("top"));
		viewHolder.details_subitem_bottom_tv.setText(map.get("bottom"));
		
		// Both branches set the background and both text colors because holders are reused across
		// positions.
		if(index == i ){
			viewHolder.ll_details_subitem.setBackgroundResource(R.drawable.order_site_choosedate_bg_s);
			viewHolder.details_subitem_top_tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			viewHolder.details_subitem_bottom_tv.setTextColor(context.getResources().getColor(R.color.color_ffffff));
		}else{
			viewHolder.ll_details_subitem.setBackgroundResource(R.drawable.order_site_choosedate_bg_n);
			viewHolder.details_subitem_top_tv.setTextColor(context.getResources().getColor(R.color.color_666666));
			viewHolder.details_subitem_bottom_tv.setTextColor(context.getResources().getColor(R.color.color_666666));
		}
		
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the item view and the position captured when this holder was bound.
					mOnItemClickLitener.onItemClick(viewHolder.itemView, i);
				}
			});
		}
	}

	/**
	 * Its fields are assigned by onCreateViewHolder, not by this constructor.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView details_subitem_top_tv;
		TextView details_subitem_bottom_tv;
		
		LinearLayout ll_details_subitem;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	
	/**
	 * Only stores the value; items restyle when they are rebound.
	 */
	public void setIndex(int index){
		this.index = index;
	}

}
