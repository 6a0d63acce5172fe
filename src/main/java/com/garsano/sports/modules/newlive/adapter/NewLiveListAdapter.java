/*
 * Binds a list of items to rows inflated from new_livelist_layout and sizes each row's image and
 * bottom bar from the screen width. Views are recycled through a Holder stored as the row's tag,
 * so child lookups run once per inflated row. The last row hides its divider line.
 */
package com.garsano.sports.modules.newlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.utils.DisplayUtils;

import java.util.List;

public class NewLiveListAdapter extends BaseAdapter {

    private Context context;
    private List<Object> datas;
    /**
     * Screen width from DisplayUtils, read once in the constructor and reused for every row.
     */
    private int w;
    public NewLiveListAdapter(Context context, List<Object> datas) {
        this.context = context;
        this.datas = datas;
        w= DisplayUtils.getScreenWidth(context);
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
        // Row ids are just positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.new_livelist_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled view may have last been the final row, so visibility is set in both branches;
        // only the final position hides its divider.
        if(position==(getCount()-1)){
            holder.new_live_line.setVisibility(View.GONE);
        }else{
            holder.new_live_line.setVisibility(View.VISIBLE);
        }
        // Image height is 0.444 of the width and the bottom bar's height is 0.25, both truncated:
        // for w = 1080 that gives 479 and 270.
        ViewGroup.LayoutParams lp=holder.new_live_img.getLayoutParams();
        lp.width=w;
        lp.height=(int)(w*0.444);
        holder.new_live_img.setLayoutParams(lp);
        ViewGroup.LayoutParams lp1=holder.ll_live_bottom.getLayoutParams();
        lp1.width=w;
        lp1.height=(int)(w*0.25);
        holder.ll_live_bottom.setLayoutParams(lp1);
        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private class Holder {
        public ImageView new_live_img;
        public LinearLayout ll_live_bottom;
        public View new_live_line;
        public LinearLayout ll_new_live_liveing;
        public TextView new_live_time_tv;
        public TextView new_live_liveing_tv;
        public ImageView new_live_liveing_ico;
        public TextView new_live_title_tv;
        public TextView new_live_des_tv;
        public TextView new_live_enter_tv;

        public Holder(View v) {
            new_live_img = (ImageView) v.findViewById(R.id.new_live_img);
            ll_live_bottom = (LinearLayout) v.findViewById(R.id.ll_live_bottom);
            new_live_line = v.findViewById(R.id.new_live_line);
            ll_new_live_liveing = (LinearLayout) v.findViewById(R.id.ll_new_live_liveing);
            new_live_time_tv = (TextView) v.findViewById(R.id.new_live_time_tv);
            new_live_liveing_tv = (TextView) v.findViewById(R.id.new_live_liveing_tv);
            new_live_liveing_ico = (ImageView) v.findViewById(R.id.new_live_liveing_ico);
            new_live_title_tv = (TextView) v.findViewById(R.id.new_live_title_tv);
            new_live_des_tv = (TextView) v.findViewById(R.id.new_live_des_tv);
            new_live_enter_tv = (TextView) v.findViewById(R.id.new_live_enter_tv);
        }
    }

}
