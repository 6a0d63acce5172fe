/*
 * Binds VideoEntity rows to a compact list item with a thumbnail, title and ballpark name, reusing
 * inflated rows through a MyHolder stored in the view tag. A type flag given at construction
 * decides whether the first row also shows the section with id ll_video_sub_attention. With type 0
 * it does, and with any other value it never does. The list is held by reference, so changes to it
 * appear only after the adapter is notified.
 */
package com.garsano.sports.modules.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.VideoEntity;

import java.util.List;

public class RecommendVideoListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoEntity> videos;
    /**
     * Set once in the constructor; only the value 0 enables the extra section on the first row.
     */
    private int type = 0;

    public RecommendVideoListAdapter(Context context, List<VideoEntity> videos, int type) {
        this.context = context;
        this.videos = videos;
        this.type = type;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoEntity videoEntity = null;
        MyHolder holder = null;

        videoEntity = videos.get(position);
        // Inflates a fresh row only when none is offered for reuse; a reused row already carries
        // its holder in the tag.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.video_list_item_layout,
                    null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }


        // The last position, getCount() - 1, hides its bottom line, so with ten items only
        // position 9 does. Setting the visible case as well keeps a recycled row from keeping a
        // hidden line.
        if(position == getCount()-1){
            holder.video_item_bottom_line.setVisibility(View.GONE);
        }else{
            holder.video_item_bottom_line.setVisibility(View.VISIBLE);
        }

        // Both conditions must hold. Position 0 with type 0 shows the section, while position 0
        // with type 1, or position 3 with type 0, hides it.
        if(position == 0 && type == 0){
            holder.ll_video_sub_attention.setVisibility(View.VISIBLE);
        }else{
            holder.ll_video_sub_attention.setVisibility(View.GONE);
        }

        // A null entry leaves the recycled row's previous image and texts in place, since nothing
        // is cleared.
        if(videoEntity != null){

            Glide.with(context).load(videoEntity.getImage()).into(holder.video_item_logo_img);
            holder.video_name_tv.setText(videoEntity.getVedioTitle());
            // The view named video_item_count receives the ballpark name, which expects
            // getBallPark() not to return null.
            holder.video_item_count.setText(videoEntity.getBallPark().getBallParkName());
        }
        return convertView;
    }

    private class MyHolder {
        public ImageView video_item_logo_img;
        public TextView video_name_tv;
        public TextView video_item_count;
        public TextView video_item_attenti;
        public LinearLayout ll_video_item_right;
        public TextView ll_video_item_right_tv;
        public View video_item_bottom_line;
        LinearLayout ll_video_sub_attention;

        public MyHolder(View v) {
            video_item_logo_img = (ImageView) v
                    .findViewById(R.id.video_item_logo_img);
            video_name_tv = (TextView) v.findViewById(R.id.video_name_tv);
            video_item_count = (TextView) v.findViewById(R.id.video_item_count);
            video_item_attenti = (TextView) v
                    .findViewById(R.id.video_item_attenti);
            ll_video_item_right = (LinearLayout) v
                    .findViewById(R.id.ll_video_item_right);
            ll_video_item_right_tv = (TextView) v
                    .findViewById(R.id.ll_video_item_right_tv);
            video_item_bottom_line = v
                    .findViewById(R.id.video_item_bottom_line);
            ll_video_sub_attention = (LinearLayout)v.findViewById(R.id.ll_video_sub_attention);
        }
    }
}
