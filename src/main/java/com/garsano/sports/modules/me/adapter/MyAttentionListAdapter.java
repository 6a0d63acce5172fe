/*
 * Renders LiveEntity objects as full-width venue cards with a thumbnail, a name, a live-state
 * badge and a top-right button. Button clicks go to a caller-supplied listener along with the row
 * position. The card image height is fixed once from the screen width. The badge appears only when
 * the ballpark's live flag is set, and getState chooses its text and background by comparing the
 * hour of the entity's system date with its start and end hours. Any exception while binding a row
 * is logged, and an empty View is returned in its place.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.Date;
import java.util.List;

public class MyAttentionListAdapter extends BaseAdapter {
    private List<LiveEntity> datas;
    private Context context;
    private int w;
    private int h;
    /**
     * Receives the position of the row whose top-right button was clicked, together with the
     * clicked view.
     */
    private MyOnClickListener listener;

    public MyAttentionListAdapter(Context context, List<LiveEntity> datas, MyOnClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
        w = DisplayUtils.getScreenWidth(context);
        // 0.5625 is 9/16, so on a 1080-pixel-wide screen the height is 607 once the int cast drops
        // the .5.
        h = (int) (w * 0.5625);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final LiveEntity liveEntity = datas.get(position);
            MyHolder holder = null;
            // A view whose tag is not a MyHolder is reinflated as well as a null one. This covers
            // the tagless empty View made in the catch block, which would otherwise fail the cast
            // when reused.
            if (convertView == null || !(convertView.getTag() instanceof MyHolder)) {
                convertView = View.inflate(context, R.layout.ballpark_list_item_layout, null);
                holder = new MyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            if (position == datas.size() - 1) {
                holder.ballpark_title_bottom.setVisibility(View.GONE);
            } else {
                holder.ballpark_title_bottom.setVisibility(View.VISIBLE);
            }
            // One LayoutParams object, set to the full width and derived height, is given to both
            // the thumbnail and the background view, so both take the same size.
            ViewGroup.LayoutParams lp = holder.ballpark_thumbnail_img.getLayoutParams();
            lp.width = w;
            lp.height = h;
            holder.ballpark_thumbnail_img.setLayoutParams(lp);
            holder.ballpark_bg.setLayoutParams(lp);
            holder.ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());
            Glide.with(context).load(liveEntity.getBallPark().getLogoUrl()).into(holder.ballpark_thumbnail_img);
            // When the ballpark is not live, the badge is hidden, which also clears a badge left
            // over from a recycled row.
            if (liveEntity.getBallPark().isLive()) {
                holder.ballpark_state_tv.setVisibility(View.VISIBLE);
                if (getState(liveEntity.getSysDate(), liveEntity.getStartHours(), liveEntity.getEndHours())) {
                    holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_liveing_bg);
                    holder.ballpark_state_tv.setText("直播中");
                } else {
                    holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_not_beginning_bg);
                    holder.ballpark_state_tv.setText("未开始");
                }
            } else {
                holder.ballpark_state_tv.setVisibility(View.GONE);
            }
            // Every row gets the same background, text color and label on this button.
            setButtonBg(holder.ballpark_top_right, R.drawable.ballpark_add_attention_btn_s, context.getResources().getColor(R.color.color_4c4c4c), "已关注");
            // A new listener is attached on each bind, so the captured position is the row now
            // shown, not the one the recycled view first displayed.
            holder.ballpark_top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.myOnClick(position, v);
                }
            });
        } catch (Exception e) {
            // The failing row is logged with its position and replaced by a blank, tagless View.
            Log.e("MyAttentionListAdapter", "getView failed at position " + position, e);
            convertView = new View(context);
        }
        return convertView;
    }

    private void setButtonBg(TextView btn, int drawable, int color, String txt) {
        btn.setBackgroundResource(drawable);
        btn.setTextColor(color);
        btn.setText(txt);
    }

    /**
     * Callback type passed to the constructor; myOnClick gets the row position and the clicked
     * button.
     */
    public static interface MyOnClickListener {
        public abstract void myOnClick(int position, View v);
    }

    /**
     * Returns true only when the hour of sysDate (parsed with MyDateUtils.dateTimeFormat) is within
     * [startHours, endHours). Minutes are ignored. For example, with start "9" and end "18", 17:59
     * gives true and 18:00 gives false. When start is not below end, the result is always false.
     * An unparseable date or a non-numeric hour also gives false.
     */
    public boolean getState(String sysDate, String startHours, String endHours) {
        boolean isFlag = false;
        try {
            Date date = MyDateUtils.dateTimeFormat.parse(sysDate);
            int cHours = date.getHours();
            int sHours = Integer.parseInt(startHours);
            int eHours = Integer.parseInt(endHours);
            if (cHours >= sHours && cHours < eHours) {
                isFlag = true;
            } else {
                isFlag = false;
            }
        } catch (Exception e) {
        }
        return isFlag;
    }

    private class MyHolder {
        public ImageView ballpark_thumbnail_img;
        public View ballpark_bg;
        public ImageView ballpark_top_left;
        public TextView ballpark_top_right;
        public TextView ballpark_state_tv;
        public TextView ballpark_name_tv;
        public TextView ballpark_attention_tv;
        public View ballpark_title_bottom;

        public MyHolder(View v) {
            ballpark_thumbnail_img = (ImageView) v.findViewById(R.id.ballpark_thumbnail_img);
            ballpark_bg = v.findViewById(R.id.ballpark_bg);
            ballpark_top_left = (ImageView) v.findViewById(R.id.ballpark_top_left);
            ballpark_top_right = (TextView) v.findViewById(R.id.ballpark_top_right);
            ballpark_state_tv = (TextView) v.findViewById(R.id.ballpark_state_tv);
            ballpark_name_tv = (TextView) v.findViewById(R.id.ballpark_name_tv);
            ballpark_attention_tv = (TextView) v.findViewById(R.id.ballpark_attention_tv);
            ballpark_title_bottom = v.findViewById(R.id.ballpark_title_bottom);
        }
    }
}
