/*
 * Feeds a list view of accounts bound to the user, one row per UserEntity in the given list,
 * showing the platform, nickname and avatar. Rows are inflated once and then reused through a
 * MyHolder kept in the view's tag, and avatars load through the shared ImageLoader with fixed
 * display options.
 */
package com.garsano.sports.modules.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.UserEntity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class BindAccountListAdapter extends BaseAdapter {
	private Context context;
	private List<UserEntity> datas;
	
	
	private ImageLoader imageLoader;
	private DisplayImageOptions opt;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so the count and rows follow whatever
	 * that list holds.
	 */
	public BindAccountListAdapter(Context context, List<UserEntity> datas) {
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		int def = R.drawable.unknown_logo;
		// The options show unknown_logo as the default image, with 360 passed through to
		// ImageUtils unchanged.
		opt = ImageUtils.getImgOptions(def, 360);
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
		UserEntity userEntity = datas.get(position);
		
		MyHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.bind_account_list_item, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		
		// Only the first row shows its top divider, so the list gets a single line above it;
		// reused rows must reset this on every call.
		if (position == 0) {
			holder.line_top.setVisibility(View.VISIBLE);
		} else {
			holder.line_top.setVisibility(View.GONE);
		}
		
		String bindType = userEntity.getBindType();
		// Compared without regard to case; a type outside these three leaves the label as the
		// reused row last set it.
		if (bindType.equalsIgnoreCase(Constants.kLoginTypeQQ)) {
			holder.bind_type_tv.setText("QQ");
		} else if (bindType.equalsIgnoreCase(Constants.kLoginTypeWechat)) {
			holder.bind_type_tv.setText("微信");
		}else if (bindType.equalsIgnoreCase(Constants.kLoginTypeSina)) {
			holder.bind_type_tv.setText("新浪微博");
		}
		
		holder.bind_nickname_tv.setText(userEntity.getNickName());
		imageLoader.displayImage(userEntity.getLogoUrl(), holder.bind_logo_img, opt);
		
		return convertView;
	}

	/**
	 * Holds the row's child views so that getView avoids repeating findViewById each time a row is
	 * reused.
	 */
	public class MyHolder {
		public View line_top, line_bottom;
		public TextView bind_type_tv, bind_nickname_tv;
		public ImageView bind_logo_img;
		
		
		public MyHolder(View v) {
			line_top = v.findViewById(R.id.line_top);
			line_bottom = v.findViewById(R.id.line_bottom);
			bind_type_tv = (TextView) v.findViewById(R.id.bind_type_tv);
			bind_nickname_tv = (TextView) v.findViewById(R.id.bind_nickname_tv);
			bind_logo_img = (ImageView)v.findViewById(R.id.bind_logo_img);
		}
	}
}
