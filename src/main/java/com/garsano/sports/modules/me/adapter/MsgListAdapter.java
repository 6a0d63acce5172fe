/*
 * Binds each MessageEntity of the given list to a row inflated from message_item_layout. The row's
 * views are kept in a MyHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.MessageEntity;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

/**
 * 我的消息列表: sender logo and name, time and text of each message. Every row except the last
 * shows a bottom divider.
 */
public class MsgListAdapter extends BaseAdapter {

	/**
	 * The caller's list itself is kept, so the adapter shows changes made to it once it is
	 * notified; positions index straight into it.
	 */
	private List<MessageEntity> msgs;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;

	/**
	 * Image options are built once here and shared by all rows.
	 */
	public MsgListAdapter(List<MessageEntity> msgs, Context context) {
		super();
		this.msgs = msgs;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.unknown_logo;
		opts = ImageUtils.getImgOptions(defultPath, 360);
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every field is set on every bind, since a recycled row still shows the previous message.
		MessageEntity msg = msgs.get(position);
		MyHolder holder = null;
		// A new row is inflated and its holder created only when the list has no view to recycle.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_item_layout, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		imageLoader.displayImage(msg.getLogoUrl(), holder.msg_item_logo_img, opts);
		holder.msg_item_sender_tv.setText(msg.getNickName());
		holder.msg_item_time_tv.setText(MyDateUtils.getShowDate(msg.getCreationTime()));
		holder.msg_item_content_tv.setText(msg.getContent());
		// Set in both cases because rows are recycled.
		if (position == msgs.size() - 1) {
			holder.msg_item_bottom_line.setVisibility(View.GONE);
		} else {
			holder.msg_item_bottom_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Looks up the row's five views once, when the row is inflated.
	 */
	private class MyHolder {
		public ImageView msg_item_logo_img;
		public TextView msg_item_sender_tv;
		public TextView msg_item_time_tv;
		public TextView msg_item_content_tv;
		public View msg_item_bottom_line;

		public MyHolder(View v) {
			msg_item_logo_img = (ImageView) v.findViewById(R.id.msg_item_logo_img);
			msg_item_sender_tv = (TextView) v.findViewById(R.id.msg_item_sender_tv);
			msg_item_time_tv = (TextView) v.findViewById(R.id.msg_item_time_tv);
			msg_item_content_tv = (TextView) v.findViewById(R.id.msg_item_content_tv);
			msg_item_bottom_line = v.findViewById(R.id.msg_item_bottom_line);
		}
	}

}
