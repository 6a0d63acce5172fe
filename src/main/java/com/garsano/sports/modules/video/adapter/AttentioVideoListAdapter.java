/*
 * Renders a list of VideoEntity rows as full-width cards, each holding a cover image, title,
 * ballpark name and formatted start time. The constructor fixes one card size from the screen
 * width, and getView applies that size to every row. Inflated rows are reused through a MyHolder
 * kept in the view tag. The list is held by reference, so whoever changes it must notify the
 * adapter or set it again.
 */
package com.garsano.sports.modules.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

/**
 * 关注了的视频列表适配器
 */
public class AttentioVideoListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoEntity> list;
    /**
     * Card width and height in pixels, computed once in the constructor and shared by all rows.
     */
    private int w,h;

    public AttentioVideoListAdapter(Context context, List<VideoEntity> list) {
        this.context = context;
        this.list = list;
        w = DisplayUtils.getScreenWidth(context);
        // The height is 0.4375 of the width, truncated by the int cast: a 1080-pixel screen gives
        // 1080 * 0.4375 = 472.5, stored as 472.
        h = (int)(w * 0.4375);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoEntity videoEntity = null;
        MyHolder holder = null;
        videoEntity = list.get(position);
        // A null convertView means no row is offered for reuse, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder saved earlier is read back, which avoids
        // repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.attentio_video_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // The divider is hidden only under the final row. Both branches set visibility because a
        // recycled row may still carry the state of the position it showed before.
        if(position == list.size()-1){
            holder.att_video_bottom.setVisibility(View.GONE);
        }else{
            holder.att_video_bottom.setVisibility(View.VISIBLE);
        }

        // The container and the image get the same fixed size, so each card keeps the ratio
        // whatever the image's own dimensions are.
        ViewGroup.LayoutParams lp = holder.rl_att_video.getLayoutParams();
        lp.width = w;lp.height = h;
        holder.rl_att_video.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = holder.att_video_img.getLayoutParams();
        lp1.width = w;lp1.height = h;
        holder.att_video_img.setLayoutParams(lp1);

        // Glide shows the placeholder until the cover loads, then crops it to fill the fixed-size
        // image view and fades it in.
        Glide.with(context).load(videoEntity.getImage()).centerCrop()
                .placeholder(R.drawable.video_item_defult_bg).crossFade().into(holder.att_video_img);
        holder.att_video_title_tv.setText(videoEntity.getVedioTitle());
        // Expects every entity to have a ballpark; a null getBallPark() would throw here.
        holder.att_video_ballpark_name_tv.setText(videoEntity.getBallPark().getBallParkName());
        holder.att_video_time_tv.setText(MyDateUtils.getShowDate(videoEntity.getVedioStartTime()));
        return convertView;
    }

    private class MyHolder {
        public RelativeLayout rl_att_video;
        public ImageView att_video_img;
        public View att_video_bg;
        public TextView att_video_title_tv;
        public TextView att_video_ballpark_name_tv;
        public TextView att_video_time_tv;
        public View att_video_bottom;

        public MyHolder(View v) {
            rl_att_video = (RelativeLayout) v.findViewById(R.id.rl_att_video);
            att_video_img = (ImageView) v.findViewById(R.id.att_video_img);
            att_video_bg = v.findViewById(R.id.att_video_bg);

            att_video_title_tv = (TextView) v.findViewById(R.id.att_video_title_tv);
            att_video_ballpark_name_tv = (TextView) v.findViewById(R.id.att_video_ballpark_name_tv);
            att_video_time_tv = (TextView) v.findViewById(R.id.att_video_time_tv);
            att_video_bottom = v.findViewById(R.id.att_video_bottom);
        }
    }
}
