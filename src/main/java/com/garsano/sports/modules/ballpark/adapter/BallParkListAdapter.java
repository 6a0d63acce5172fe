/*
 * Supplies rows for a list of live entries, each showing a ball park's thumbnail, name, a live or
 * not-started badge and a follow toggle. Rows are recycled through a holder kept in the view's
 * tag. Follow state lives in the shared list Constants.attentionBallFieldEntity, which
 * getBallParkState and getIndex both scan by case-insensitive id. Tapping the toggle sends
 * setAttentionBallPark to the NavigationActivity with code 1065 to follow or 1066 to unfollow,
 * then updates that list. When there is no current user, the tap opens the login screen instead.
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
import com.garsano.sports.modules.account.LoginAndRegisterActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.MyDateUtils;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.util.Date;
import java.util.List;

/**
 * @Description:球场列表适配器
 */
public class BallParkListAdapter extends BaseAdapter {
    private List<LiveEntity> datas;
    /**
     * w is the screen width, and h is w times 0.5625, a 16:9 height; for example, a width of 1080
     * gives 607 after truncation.
     */
    private int w, h;
    /**
     * Typed as NavigationActivity because the click handler uses its app, gotoActivity and
     * showToast, and it is the callback target for the API calls.
     */
    private NavigationActivity context;
    /**
     * A single API client shared by all rows.
     */
    private VideoApi videoApi;

    public BallParkListAdapter(NavigationActivity context, List<LiveEntity> datas) {
        this.context = context;
        this.datas = datas;
        w = DisplayUtils.getScreenWidth(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveEntity liveEntity = datas.get(position);
        // Every entry must have a non-null ball park; its id is captured for the click listener.
        final String ballParkId=liveEntity.getBallPark().getBallParkId();
        MyHolder holder = null;
        // A row is inflated, and its holder stored in the tag, only when no view is offered for
        // reuse; otherwise the stored holder is reused. Every visual state below is therefore set
        // on both branches of each choice, to overwrite what a recycled row showed.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.ballpark_list_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // Hides the bottom view on the last row only; the else branch restores it on recycled
        // rows.
        if(position ==datas.size()-1){
            holder.ballpark_title_bottom.setVisibility(View.GONE);
        }else{
            holder.ballpark_title_bottom.setVisibility(View.VISIBLE);
        }
        // The thumbnail and the background view share this one layout params object, sized w by h.
        ViewGroup.LayoutParams layoutParams = holder.ballpark_thumbnail_img.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        // Follow state is computed once at bind time, and the click listener below uses this
        // captured value.
        final  boolean isAttention= getBallParkState(ballParkId);
        holder.ballpark_thumbnail_img.setLayoutParams(layoutParams);
        holder.ballpark_bg.setLayoutParams(layoutParams);
        holder.ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());
        Glide.with(context).load(liveEntity.getBallPark().getLogoUrl()).into(holder.ballpark_thumbnail_img);
        // An entry counts as live when the server hour falls within [start, end). For example,
        // with start "18" and end "22", 19:30 is live and 22:00 is not.
        if (getState(liveEntity.getSysDate(), liveEntity.getStartHours(), liveEntity.getEndHours())) {
            holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_liveing_bg);
            holder.ballpark_state_tv.setText("\u76f4\u64ad\u4e2d");
        } else {
            holder.ballpark_state_tv.setBackgroundResource(R.drawable.ballpark_not_beginning_bg);
            holder.ballpark_state_tv.setText("\u672a\u5f00\u59cb");
        }
        if(isAttention){
            setButtonBg(holder.ballpark_top_right,R.drawable.ballpark_add_attention_btn_s, context.getResources().getColor(R.color.color_4c4c4c),"\u5df2\u5173\u6ce8");
        }else{
            setButtonBg(holder.ballpark_top_right,R.drawable.ballpark_add_attention_btn_n,context.getResources().getColor(R.color.color_ffffff),"\u5173\u6ce8");
        }
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.ballpark_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvailable(context)){
                    if(context.app.getCurrentUser()!=null){
                        String currentUserId=context.app.getCurrentUser().getUserId();
                        int index=getIndex(ballParkId);
                        // Unfollow sends "0" and removes the park from the shared list if it is
                        // found there; follow sends "1" and appends it. The list changes right
                        // after the request is issued, and the row shows the new state on its next
                        // bind.
                        if(isAttention){
                            videoApi.setAttentionBallPark(ballParkId,currentUserId,"0",context, 1066);
                            if(index>=0)Constants.attentionBallFieldEntity.remove(index);
                        }else{
                            videoApi.setAttentionBallPark(ballParkId,currentUserId,"1",context, 1065);
                            Constants.attentionBallFieldEntity.add(liveEntity.getBallPark());
                        }
                    }else{
                        context.gotoActivity(LoginAndRegisterActivity.class);
                    }
                }else{
                    context.showToast("\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5,\u8bf7\u68c0\u67e5\u7f51\u7edc");
                }

            }
        });
        return convertView;
    }
    private void setButtonBg(TextView tv,int bg,int color,String content){
    	tv.setBackgroundResource(bg);
		tv.setTextColor(color);
		tv.setText(content);
    }
    /**
     * Returns the position of the first followed park whose id matches ignoring case. It returns
     * -1 when the list is null or empty, or when nothing matches.
     */
    private int getIndex(String ballParkId){
        int index=-1;
        if(Constants.attentionBallFieldEntity!=null&&Constants.attentionBallFieldEntity.size()>0){
            int size=Constants.attentionBallFieldEntity.size();
            for(int i=0;i<size;i++){
                if(Constants.attentionBallFieldEntity.get(i).getBallParkId().equalsIgnoreCase(ballParkId)){
                    index=i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Runs the same scan as getIndex but only reports presence; a null or empty list means the
     * park is not followed.
     */
    private boolean getBallParkState(String ballParkId) {
        boolean isAttention = false;
        if (Constants.attentionBallFieldEntity != null && Constants.attentionBallFieldEntity.size() > 0) {
            int size = Constants.attentionBallFieldEntity.size();
            for (int i = 0; i < size; i++) {
                if (Constants.attentionBallFieldEntity.get(i).getBallParkId().equalsIgnoreCase(ballParkId)) {
                    isAttention = true;
                    break;
                }
            }
        }
        return isAttention;
    }
    /**
     * Only the hour of sysDate, parsed with MyDateUtils.dateTimeFormat, is compared, so minutes
     * don't matter: with start "9" and end "12", 11:59 is live and 12:00 is not. When the start
     * equals the end, the result is never live.
     */
    public boolean getState(String sysDate, String startHours, String endHours) {
        boolean result = false;
        try {
            Date nowdate = MyDateUtils.dateTimeFormat.parse(sysDate);
            int hour = nowdate.getHours();
            int startH = Integer.parseInt(startHours);
            int endH = Integer.parseInt(endHours);
            if(hour>=startH&&hour<endH){
                result=true;
            }else{
                result=false;
            }
        } catch (Exception e) {
            // unparsable date or hours: keep the current result
        }
        return result;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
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
}
