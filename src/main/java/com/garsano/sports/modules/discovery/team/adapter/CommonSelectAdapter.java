/*
 * Lists TeamEntity items for picking a team and marks one position as selected. With type
 * SELECT_MY_TEAM each row inflates a layout with logo, name and a check icon that is visible only
 * at index; any other type yields blank views. setIndex only moves the mark, so the caller has to
 * notify the adapter for the list to redraw.
 */
package com.garsano.sports.modules.discovery.team.adapter;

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
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class CommonSelectAdapter extends BaseAdapter {

	private List<TeamEntity> datas;
	private Context context;
	public static final int SELECT_MY_TEAM = 1;
	private int type;
	/**
	 * Position drawn with the check icon; a value outside 0..count-1 marks no row.
	 */
	private int index;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;

	public CommonSelectAdapter(List<TeamEntity> datas, Context context, int type, int index) {
		this.datas = datas;
		this.context = context;
		this.type = type;
		this.index = index;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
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
		View view;
		TeamEntity t = datas.get(position);
		// convertView is ignored and a fresh row is inflated on every call, so no recycled state
		// needs resetting.
		if (type == SELECT_MY_TEAM) {
			view = View.inflate(context, R.layout.deal_scatter_type_item, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_deal_selected);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_deal_selected_logo);
			ImageView logo = (ImageView) view.findViewById(R.id.deal_selected_logo);
			ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
			// The row height is forced to the team_data_change_logo_h dimension, whatever the
			// layout file says.
			layoutParams.height = (int) context.getResources().getDimension(R.dimen.team_data_change_logo_h);
			rl.setLayoutParams(layoutParams);
			TextView name = (TextView) view.findViewById(R.id.deal_scatter_type_item_name_tv);
			View ico = view.findViewById(R.id.deal_scatter_type_item_selected_ico);
			ll.setVisibility(View.VISIBLE);
			imageLoader.displayImage(t.getTeamLogo(), logo, opts);
			name.setText(t.getTeamName());
			if (position == index) {
				ico.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so unselected rows keep the
				// same layout.
				ico.setVisibility(View.INVISIBLE);
			}
		} else {
			view = new View(context);
		}
		return view;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
