/*
 * Adapts a list of camera groups to rows, one row per group, showing the ball site name and state
 * taken from the first camera in each group. A single isStart flag styles every row alike: orange
 * with a live label when started, grey with a not-started label otherwise. setStart does not
 * notify the list, so rows change only when it next redraws.
 */
package com.garsano.sports.modules.ballpark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.entity.CameraEntity;

import java.util.List;

/**
 * 球场直播列表适配器
 * Title: BallParkLiveListAdapter
 *
 */
public class BallParkLiveListAdapter extends BaseAdapter {

    private Context contex;
    private List<List<CameraEntity>> cameras;
    private boolean isStart = false;// 判断是否已经开始

    public BallParkLiveListAdapter(Context contex, List<List<CameraEntity>> cameras, boolean isStart) {
        super();
        this.contex = contex;
        this.cameras = cameras;
        this.isStart = isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each group needs at least one camera, since only element 0 supplies the row's text.
        List<CameraEntity> list = cameras.get(position);
        if (convertView == null) {
            // No view holder is kept, so the three views are looked up again on every bind,
            // recycled or not.
            convertView = View.inflate(contex, R.layout.ballpark_livelist_item_layout, null);
        }

        TextView left = (TextView) convertView.findViewById(R.id.ballpark_name_tv);
        TextView right = (TextView) convertView.findViewById(R.id.ballpark_state_tv);
        RelativeLayout live_camera_ico = (RelativeLayout) convertView.findViewById(R.id.live_camera_ico);

        // 设置球场名称
        left.setText((CharSequence) list.get(0).getBallSite().get("ballSiteName"));
        if (isStart) {
            live_camera_ico.setBackgroundResource(R.color.color_f58400);
            // ballSiteType is cast to String and placed inside the label; a value of "5" gives
            // 直播中(5人场).
            right.setText("直播中(" + (String) list.get(0).getBallSite().get("ballSiteType") + "人场)");
        } else {
            live_camera_ico.setBackgroundResource(R.color.color_cccccc);
            right.setText("未开始");
        }
        return convertView;
    }

}
