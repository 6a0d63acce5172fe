/*
 * Lists short match videos, one row per CommentEntity. The video details come from the string map
 * returned by getSmallVideo, read under the keys "startDate", "img" and "title". Those values fill
 * the time, the thumbnail and the title; the thumbnail loads through the shared Universal Image
 * Loader with a fallback drawable. The uploader's nickname comes from the entity itself, and rows
 * are recycled through a holder kept in the view tag.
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
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.modules.discovery.booking.view.MyTextView;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;
import java.util.Map;

public class MatchVideoListAdapter extends BaseAdapter {

    private Context context;
    private List<CommentEntity> datas;
    private ImageLoader imageLoader;
    private DisplayImageOptions opt;

    public MatchVideoListAdapter(List<CommentEntity> datas, Context context) {
        super();
        this.context = context;
        this.datas = datas;
        imageLoader = ImageLoader.getInstance();
        int defultPath = R.drawable.order_site_default_picture;
        opt = ImageUtils.getImgOptions(defultPath, 0);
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
        CommentEntity commentEntity = datas.get(position);
        Map<String, String> map = commentEntity.getSmallVideo();
        MyHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.match_video_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // The divider is hidden on the last row and shown on all others, so a recycled view never
        // keeps the state from its earlier position. With four items, only position 3 hides it.
        if (position == getCount() - 1) {
            holder.video_item_bottom_line.setVisibility(View.GONE);
        } else {
            holder.video_item_bottom_line.setVisibility(View.VISIBLE);
        }
        // A key missing from the map makes Map.get return null. That null is passed on to the
        // formatter, the image loader and setText unchanged.
        holder.match_video_time_tv.setText(MyDateUtils.getShowTime(map.get("startDate")));
        imageLoader.displayImage(map.get("img"), holder.match_video_logo_ico, opt);
        holder.video_item_team_tv.setText(map.get("title"));
        holder.video_item_creator_tv.setText(commentEntity.getNickName());
        return convertView;
    }

    /**
     * Caches the row's child views. The time view is cast to MyTextView, so the layout has to
     * declare that type for that id.
     */
    private class MyHolder {

        public MyTextView match_video_time_tv;
        public ImageView match_video_logo_ico;
        public TextView video_item_team_tv;
        public TextView video_item_type_tv;
        public TextView video_item_creator_tv;
        public View video_item_bottom_line;

        public MyHolder(View v) {
            match_video_time_tv = (MyTextView) v.findViewById(R.id.match_video_time_tv);
            match_video_logo_ico = (ImageView) v.findViewById(R.id.match_video_logo_ico);
            video_item_team_tv = (TextView) v.findViewById(R.id.video_item_team_tv);
            video_item_type_tv = (TextView) v.findViewById(R.id.video_item_type_tv);
            video_item_creator_tv = (TextView) v.findViewById(R.id.video_item_creator_tv);
            video_item_bottom_line = v.findViewById(R.id.video_item_bottom_line);
        }
    }
}
