/*
 * Renders a mixed list in which String items become section titles and MemberEntity items become
 * member rows with avatar and nickname. The mode passed to the constructor decides the manage
 * button: in ADAPTER_TYPE_MEMBERMANAGER it shows for members whose role is not "System" and
 * reports clicks to the MyOnClickListener from setListener, while ADAPTER_TYPE_SHOW_MEMBER hides
 * it. Rows are recycled through a MyHolder tag, so getView resets each visibility it sets.
 */
package com.garsano.sports.modules.discovery.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.MemberEntity;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class TeamLineupAdapter extends BaseAdapter {
	private List<Object> datas;
	private Context context;
	private MyOnClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	public static final int ADAPTER_TYPE_SHOW_MEMBER = 1;
	public static final int ADAPTER_TYPE_MEMBERMANAGER = 0;
	/**
	 * Default only; the constructor always overwrites it.
	 */
	private int isMemberManager = ADAPTER_TYPE_SHOW_MEMBER;
	public TeamLineupAdapter(List<Object> datas, Context context,int isMemberManager) {
		this.datas = datas;
		this.context = context;
		this.isMemberManager = isMemberManager;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		opts = ImageUtils.getImgOptions(defultPath, 360);
	}
	
	public void setListener(MyOnClickListener listener){
		this.listener = listener;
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
	 * Every row is disabled, so tapping a row does nothing; only the manage button reacts.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object object = datas.get(position);
		MyHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.team_lineup_item_layout, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyHolder) convertView.getTag();
		}
		
		if(object instanceof MemberEntity){
			MemberEntity m = (MemberEntity)object;
			holder.ll_team_lineup_top.setVisibility(View.GONE);
			holder.ll_team_lineup_bottom.setVisibility(View.VISIBLE);
			imageLoader.displayImage(m.getUserInfo().getLogoUrl(), holder.team_lineup_logo_img,opts);
			holder.team_lineup_name_tv.setText(m.getUserInfo().getNickName());
			switch (isMemberManager) {
			case ADAPTER_TYPE_MEMBERMANAGER:
				if(!m.getRole().equalsIgnoreCase("System")){
					holder.team_lineup_manager_btn.setVisibility(View.VISIBLE);
					// The listener is read at click time, so setListener called after binding
					// still takes effect; object is the item captured when this row was bound.
					holder.team_lineup_manager_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener != null){
								listener.myOnClic(object);
							}
						}
					});
				}else{
					// Hidden explicitly because a recycled view may still show the button from a
					// non-System member.
					holder.team_lineup_manager_btn.setVisibility(View.GONE);
				}
				break;
			case ADAPTER_TYPE_SHOW_MEMBER:
				holder.team_lineup_manager_btn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// The divider under a member is hidden when it is the last row or the next item is a
			// title. For ["A", m1, m2, "B", m3], m1 shows a line, while m2 and m3 do not.
			if(position == datas.size()-1){
				holder.team_lineup_bottom_line.setVisibility(View.GONE);
			}else if(position+1 < datas.size()){
				if(datas.get(position+1) instanceof String){
					holder.team_lineup_bottom_line.setVisibility(View.GONE);
				}else{
					holder.team_lineup_bottom_line.setVisibility(View.VISIBLE);
				}
			}
		}else if(object instanceof String){
			holder.ll_team_lineup_top.setVisibility(View.VISIBLE);
			holder.ll_team_lineup_bottom.setVisibility(View.GONE);
			holder.team_lineup_title_tv.setText((String)object);
			holder.team_lineup_bottom_line.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Looks the row's views up once per inflated layout; getView then reuses them through the view
	 * tag.
	 */
	private class MyHolder{
		public LinearLayout ll_team_lineup_top;
		public TextView team_lineup_title_tv;
		public View team_lineup_bottom_line;
		public LinearLayout ll_team_lineup_bottom;
		public ImageView team_lineup_logo_img;
		public TextView team_lineup_name_tv;
		public TextView team_lineup_manager_btn;
		public MyHolder(View v){
			this.ll_team_lineup_top = (LinearLayout)v.findViewById(R.id.ll_team_lineup_top);
			this.team_lineup_title_tv = (TextView)v.findViewById(R.id.team_lineup_title_tv);
			this.team_lineup_bottom_line = v.findViewById(R.id.team_lineup_bottom_line);
			this.ll_team_lineup_bottom = (LinearLayout)v.findViewById(R.id.ll_team_lineup_bottom);
			this.team_lineup_logo_img = (ImageView)v.findViewById(R.id.team_lineup_logo_img);
			this.team_lineup_name_tv = (TextView)v.findViewById(R.id.team_lineup_name_tv);
			this.team_lineup_manager_btn = (TextView)v.findViewById(R.id.team_lineup_manager_btn);
		}
	}
	
	/**
	 * Receives the raw list item whose manage button was pressed.
	 */
	public interface MyOnClickListener{
		public void myOnClic(Object o);
	}

}
