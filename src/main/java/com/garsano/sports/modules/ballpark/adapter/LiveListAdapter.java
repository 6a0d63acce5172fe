/*
 * Binds a list of LiveEntity ballparks to rows showing a 16:9 logo, name, live-window badge and
 * follow button. Follow state is not kept in the entities; it is looked up by ballpark id in the
 * shared list from Constants.getAttentionBallFieldEntity. A click updates that list locally, sends
 * the change through VideoApi with request code 1066 to unfollow or 1065 to follow, and redraws.
 * Follow clicks need a network and a logged-in user on the hosting NavigationActivity, otherwise
 * they show a toast or open the login screen.
 */
package com.garsano.sports.modules.ballpark.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.account.LoginActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.Date;
import java.util.List;

/**
 * 球场列表
 * Title: LiveListAdapter
 *
 */
public class LiveListAdapter extends BaseAdapter {

    private NavigationActivity context;
    private List<LiveEntity> datas;
    private int w;
    private int h;
    private VideoApi videoApi;

    public LiveListAdapter(NavigationActivity context, List<LiveEntity> datas) {
        super();
        this.context = context;
        this.datas = datas;
        w = DisplayUtils.getScreenWidth(context);
        // Height for a 16:9 thumbnail, e.g. 1080 wide gives 607.5, truncated to 607.
        h = (int) (w * 0.5625);
        videoApi = new VideoApi();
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
        final LiveEntity liveEntity = datas.get(position);
        // Captured as final so the click listener below uses this row's id.
        final String ballParkId = liveEntity.getBallPark().getBallParkId();
        MyHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ballpark_list_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // Hides the divider under the last row only; the else branch restores it because recycled
        // rows may have hidden it.
        if (position == datas.size() - 1) {
            holder.ballpark_title_bottom.setVisibility(View.GONE);
        } else {
            holder.ballpark_title_bottom.setVisibility(View.VISIBLE);
        }
        // The same params object is set on the thumbnail and on the overlay, so both become w by
        // h.
        ViewGroup.LayoutParams layoutParams = holder.ballpark_thumbnail_img.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        // The followed state is read once per bind and captured by the click listener. A click
        // changes the shared list and rebinds the rows, so the next click sees the new state.
        final boolean isAttention = getBallParkState(ballParkId);
        holder.ballpark_thumbnail_img.setLayoutParams(layoutParams);
        holder.ballpark_bg.setLayoutParams(layoutParams);
        holder.ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());

        Glide.with(context).load(liveEntity.getBallPark().getLogoUrl())
                .centerCrop()
                .placeholder(R.drawable.video_item_defult_bg)
                .crossFade()
                .into(holder.ballpark_thumbnail_img);

        //直播状态,true有直播
        if (liveEntity.getBallPark().isLive()) {
            holder.ballpark_state_tv.setVisibility(View.VISIBLE);
            // A badge appears only for parks with live video; its text depends on whether the
            // server time hour is inside the open window.
            if (getState(liveEntity.getSysDate(), liveEntity.getStartHours(), liveEntity.getEndHours())) {
                holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_liveing_bg);
                holder.ballpark_state_tv.setText("看台开放中");
            } else {
                holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_not_beginning_bg);
                holder.ballpark_state_tv.setText("未开始");
            }
        } else {
            holder.ballpark_state_tv.setVisibility(View.GONE);
        }
        if (isAttention) {
            setButtonBg(holder.ballpark_top_right, R.drawable.ballpark_add_attention_btn_s,
                    (context.getResources().getColor(R.color.color_4c4c4c)), "已关注");

        } else {
            setButtonBg(holder.ballpark_top_right, R.drawable.ballpark_add_attention_btn_n,
                    (context.getResources().getColor(R.color.color_ffffff)), "关注");
        }
        // A new listener is set on every bind so it captures this row's id, entity and state
        // instead of those of the row the view was recycled from.
        holder.ballpark_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (context.app.getCurrentUser() != null) {
                        String currentUserId = context.app.getCurrentUser().getUserId();//userid
                        // Index is found at click time, since the shared list may have changed
                        // after this row was bound.
                        int index = getIndex(ballParkId);
                        if (isAttention) {//已经关注 再次点击 取消关注
                            videoApi.setAttentionBallPark(ballParkId, currentUserId, "0", context, 1066);
                            // Removes only when found, because -1 means the id is absent from the
                            // shared list.
                            if (index >= 0) {
                                Constants.getAttentionBallFieldEntity().remove(index);
                            }
                        } else {
                            videoApi.setAttentionBallPark(ballParkId, currentUserId, "1", context, 1065);
                            // The whole entity is added so that getBallParkState and getIndex can
                            // find it by its ballpark id.
                            Constants.getAttentionBallFieldEntity().add(liveEntity);
                        }
                        // Rebinds every row so the button text and colours reflect the updated
                        // shared list.
                        notifyDataSetChanged();
                    } else {
                        context.gotoActivity(LoginActivity.class);
                    }
                } else {
                    context.showToast("网络无法连接,请检查网络");
                }
            }
        });
        return convertView;
    }

    private void setButtonBg(TextView tv, int bg, int color, String content) {
        tv.setBackgroundResource(bg);
        tv.setTextColor(color);
        tv.setText(content);
    }

    /**
     * Caches a row's views once per inflated view, so recycled rows skip the findViewById lookups.
     */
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

    private int getIndex(String ballParkId) {
        // Linear, case-insensitive search on ballpark id that returns the first matching position.
        // A null or empty list, no match, or any exception such as a null id yields -1.
        try {
            if (Constants.getAttentionBallFieldEntity() == null || Constants.getAttentionBallFieldEntity().size() <= 0) {
                return -1;
            } else {

                int size = Constants.getAttentionBallFieldEntity().size();
                for (int i = 0; i < size; i++) {
                    if (((LiveEntity) Constants.getAttentionBallFieldEntity().get(i)).getBallPark().getBallParkId().equalsIgnoreCase(ballParkId)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 根据球场id获取这个球场的关注状态，已关注返回true，否则返回false
     */
    private boolean getBallParkState(String ballParkId) {
        // Same search as getIndex but returns a boolean. A null list, a failed cast or a null id
        // all count as not followed.
        try {
            if (Constants.getAttentionBallFieldEntity() == null || Constants.getAttentionBallFieldEntity().size() <= 0)
                return false;
            int size = Constants.getAttentionBallFieldEntity().size();
            for (int i = 0; i < size; i++) {
                if (((LiveEntity) Constants.getAttentionBallFieldEntity().get(i)).getBallPark().getBallParkId().equalsIgnoreCase(ballParkId)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 判断当前时间是否在直播开放时段内
     */
    public boolean getState(String sysDate, String startHours, String endHours) {
        // Open when start <= hour < end, with the hour parsed from sysDate by
        // MyDateUtils.dateTimeFormat. For start "9" and end "22", 21:30 is open and 22:00 is not.
        // Any parse failure or null input returns false.
        boolean bRet = false;
        try {
            Date date = MyDateUtils.dateTimeFormat.parse(sysDate);
            int hours = date.getHours();
            int start = Integer.parseInt(startHours);
            int end = Integer.parseInt(endHours);
            if (hours >= start && hours < end) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

}
