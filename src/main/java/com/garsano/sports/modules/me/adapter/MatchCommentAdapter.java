/*
 * Shows CommentEntity objects as read-only rows with an avatar, nickname, content and formatted
 * creation time. Avatars load through the shared Universal Image Loader instance, using options
 * built once in the constructor with a fallback drawable. A flag chosen at construction decides
 * how the divider under each row is handled. The two constructors differ only in setting that
 * flag.
 */
package com.garsano.sports.modules.me.adapter;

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
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

public class MatchCommentAdapter extends BaseAdapter {

    private List<CommentEntity> comments;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions opts;
    /**
     * Stays false unless the three-argument constructor passes true. When true, no row shows its
     * bottom divider.
     */
    private boolean isLiveComment=false;

    public MatchCommentAdapter(List<CommentEntity> comments, Context context) {
        super();
        this.comments = comments;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        int defultPath = R.drawable.unknown_logo;
        opts = ImageUtils.getImgOptions(defultPath, 360);
    }

    public MatchCommentAdapter(List<CommentEntity> comments, Context context,boolean isLiveComment) {
        super();
        this.comments = comments;
        this.context = context;
        this.isLiveComment=isLiveComment;
        imageLoader = ImageLoader.getInstance();
        int defultPath = R.drawable.unknown_logo;
        opts = ImageUtils.getImgOptions(defultPath, 360);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables every row, so the list reports no clicks and
        // shows no selection for them.
        return false;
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
        MyHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.message_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // The background and content text color are set on each bind, so new and recycled rows
        // look the same.
        holder.ll_message_item.setBackgroundResource(R.color.color_f0f0f0);
        imageLoader.displayImage(commentEntity.getLogoUrl(), holder.msg_item_logo_img, opts);
        holder.msg_item_content_tv.setTextColor(context.getResources().getColor(R.color.color_999999));
        holder.msg_item_content_tv.setText(commentEntity.getContent());
        holder.msg_item_time_tv.setText(MyDateUtils.getShowDate(commentEntity.getCreationTime()));
        holder.msg_item_sender_tv.setText(commentEntity.getNickName());
        if(isLiveComment){
            holder.msg_item_bottom_line.setVisibility(View.GONE);
        }else{
            // Without the live flag, only the last row hides its divider. The else branch turns
            // the divider back on when a view that was last is reused at an earlier position. With
            // three comments, positions 0 and 1 show the line and position 2 hides it.
            if (position == comments.size() - 1) {
                holder.msg_item_bottom_line.setVisibility(View.GONE);
            } else {
                holder.msg_item_bottom_line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflated view and reused through the view tag.
     */
    private class MyHolder {
        public TextView msg_item_time_tv;
        public TextView msg_item_content_tv;
        public ImageView msg_item_logo_img;
        public TextView msg_item_sender_tv;
        public View msg_item_bottom_line;
        public LinearLayout ll_message_item;

        public MyHolder(View v) {
            msg_item_time_tv = (TextView) v.findViewById(R.id.msg_item_time_tv);
            msg_item_content_tv = (TextView) v.findViewById(R.id.msg_item_content_tv);
            msg_item_logo_img = (ImageView) v.findViewById(R.id.msg_item_logo_img);
            msg_item_sender_tv = (TextView) v.findViewById(R.id.msg_item_sender_tv);
            msg_item_bottom_line = v.findViewById(R.id.msg_item_bottom_line);
            ll_message_item = (LinearLayout) v.findViewById(R.id.ll_message_item);
        }
    }

}
