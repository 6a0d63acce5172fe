/*
 * Builds the app's PopupWindows: a city picker, a district or type picker, and three overlay
 * panels for removing a team member, deleting a match video and showing a replay guide. Backdrops
 * and buttons in each panel are wired to this object's onClick, which hands the clicked view to
 * the listener given to the constructor, so the caller tells them apart by view id. List item
 * clicks take another path. They update the inner MyAdapter's highlighted index and post a
 * Message, with the row position in arg1, 90 ms later to the Handler given to the builder.
 */
package com.garsano.sports.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.entity.CityEntity;

import java.util.List;

public class PopupWindowUtils implements View.OnClickListener {

    /**
     * Inflates the city and area layouts and every adapter row. The remove, delete and guide
     * builders take their own Context instead.
     */
    private Context context;
    /**
     * May be null, in which case onClick ignores every click.
     */
    private OnPopuWindowItemClickListener listener;
    /**
     * getAreaListByCity's item listener keeps the adapter its own call set, so later calls that
     * replace this field do not affect it. If type is not 2, 3 or 8, the field keeps its previous
     * value, which is null before any such call.
     */
    private MyAdapter myAdapter;

    public PopupWindowUtils(Context context,
            OnPopuWindowItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取城市列表
     * 
     * @return
     */
    public PopupWindow getCityList(int parentWidth, List<CityEntity> cityList,
            int currentIndex, final Handler handler) {
        View view = View.inflate(context, R.layout.select_city_layout, null);
        PopupWindow pop = new PopupWindow(view, parentWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ListView listview = (ListView) view.findViewById(R.id.listview_popwindow);

        // This local adapter is separate from the myAdapter field, so the city list never touches
        // the field used by getAreaListByCity. Adapter type 2 shows city names with a check icon
        // on the selected row.
        final MyAdapter myAdapter = new MyAdapter(cityList, null, currentIndex, 2);
        listview.setAdapter(myAdapter);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.listview_popwindow_bak);
        Button btn = (Button) view.findViewById(R.id.listview_popwindow_bak_btn);
        // The backdrop and its button both report to onClick and then to the listener; this
        // builder never dismisses the popup itself.
        ll.setOnClickListener(this);
        btn.setOnClickListener(this);
        // 条目点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The new index is stored before the refresh so the clicked row is redrawn with
                // the check icon.
                myAdapter.setIndex(position);
                myAdapter.notifyDataSetChanged();
                if (null != handler) {
                    // what is always 1 for the city list and arg1 is the clicked position, and the
                    // Handler receives the message after 90 ms. With a null Handler a click only
                    // moves the selection.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = position;
                    handler.sendMessageDelayed(msg, 90);
                }
            }
        });

        pop.setWidth(parentWidth);
        // The popup is focusable and touchable but not outside-touchable, so touches outside its
        // window are not reported to it. The transparent drawable leaves the inflated layout's own
        // backdrop as the visible background.
        pop.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(false);
        return pop;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onPopuWindowItemClick(v);
        }
    }

    /**
     * Implemented by the caller; onPopuWindowItemClick runs once per click with the clicked view.
     */
    public interface OnPopuWindowItemClickListener {
        public abstract void onPopuWindowItemClick(View v);
    }

    /**
     * List adapter whose type chooses both the data and the row layout: types 1 and 2 read the
     * CityEntity list, and types 3 and 4 read the string array. It is an inner class because rows
     * are inflated with the outer context.
     */
    public class MyAdapter extends BaseAdapter {

        private List<CityEntity> data;
        /**
         * The position drawn as selected. It is only a visual state and is not checked against the
         * list size.
         */
        private int currentIndex;
        private int type;
        private String[] fieldType;

        public MyAdapter(List<CityEntity> data, String[] fieldType,
                int currentIndex, int type) {
            this.data = data;
            this.currentIndex = currentIndex;
            this.type = type;
            this.fieldType = fieldType;
        }

        public void setIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        /**
         * The source matching the chosen type must be non-null; any other type returns -1.
         */
        public int getCount() {
            int result = -1;
            switch (type) {
                case 1:
                    result = data.size();
                    break;
                case 2:
                    result = data.size();
                    break;
                case 3:
                    result = fieldType.length;
                    break;
                case 4:
                    result = fieldType.length;
                    break;
            }
            return result;
        }

        public Object getItem(int position) {
            Object result = null;
            switch (type) {
                case 1:
                    result = data.get(position);
                    break;
                case 2:
                    result = data.get(position);
                    break;
                case 3:
                    result = fieldType[position];
                    break;
                case 4:
                    result = fieldType[position];
                    break;
            }
            return result;

        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call rather than reusing convertView. Types 1 and 3
         * share the select_area_item layout and mark currentIndex with a #f0f0f0 background
         * against white. Type 2 shows a check icon on that row, and type 4 has no selected state.
         * Any other type returns the convertView it was given.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (type) {
                case 1:
                    convertView = View.inflate(context,
                            R.layout.select_area_item, null);
                    if (currentIndex != position) {
                        convertView.findViewById(R.id.ll_area).setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        convertView.findViewById(R.id.ll_area).setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }

                    TextView tv = (TextView) convertView.findViewById(R.id.area_tv);

                    // Type 1 shows the area name; type 2 below shows the city name from the same
                    // CityEntity class.
                    tv.setText(data.get(position).getAreaName());
                    break;
                case 2:
                    convertView = View.inflate(context,
                            R.layout.deal_scatter_type_item, null);

                    TextView tv1 = (TextView) convertView.findViewById(R.id.deal_scatter_type_item_name_tv);
                    View view = convertView.findViewById(R.id.deal_scatter_type_item_selected_ico);
                    if (currentIndex != position) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                    tv1.setText(data.get(position).getCityName());
                    break;
                case 3:
                    convertView = View.inflate(context,
                            R.layout.select_area_item, null);
                    if (currentIndex != position) {
                        convertView.findViewById(R.id.ll_area).setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        convertView.findViewById(R.id.ll_area).setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }

                    TextView tv2 = (TextView) convertView.findViewById(R.id.area_tv);

                    tv2.setText(fieldType[position]);
                    break;
                case 4:
                    convertView = View.inflate(context,
                            R.layout.select_ballfield_type_item, null);

                    TextView tv3 = (TextView) convertView.findViewById(R.id.type_tv);
                    tv3.setText(fieldType[position]);
                    break;
            }

            return convertView;
        }
    }

    /**
     * 根据城市获取区列表
     * 
     * @return
     */

    public PopupWindow getAreaListByCity(int parentWidth, List<CityEntity> areas,
            String[] fieldType, int currentIndex, final int type,
            final Handler mHandler) {
        // Builds a list popup whose content depends on type: the adapter reads areas for type 2
        // and fieldType for types 3 and 8. The caller's type is echoed back as Message.what, so
        // one Handler can serve all three.
        View view = View.inflate(context, R.layout.booking_select_area_layout,
                null);
        PopupWindow pop = new PopupWindow(view, parentWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ListView listview = (ListView) view.findViewById(R.id.listview_area);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.popwindow_bak);
        // The backdrop reports to onClick and then the listener. For type 8 it is hidden below, so
        // that popup has no backdrop to click.
        ll.setOnClickListener(this);

        // Caller type 2 maps to adapter type 1 (area names), type 3 to adapter type 3 (strings in
        // the area row layout), and type 8 to adapter type 4 (strings with no selection
        // highlight).
        switch (type) {
            case 2:
                // 显示区列表
                myAdapter = new MyAdapter(areas, fieldType, currentIndex, 1);
                break;
            case 3:
                // 订场类型
                myAdapter = new MyAdapter(areas, fieldType, currentIndex, 3);
                break;
            case 8:
                // 球场类型
                myAdapter = new MyAdapter(areas, fieldType, currentIndex, 4);
                ll.setVisibility(View.GONE);
                break;
        }
        listview.setAdapter(myAdapter);
        final MyAdapter listAdapter = myAdapter;

        // 条目点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                listAdapter.setIndex(position);
                listAdapter.notifyDataSetChanged();

                if (null != mHandler) {
                    Message msg = Message.obtain();
                    // what is the caller's type, 2, 3 or 8 in the cases above, and arg1 is the
                    // clicked row, delivered after 90 ms.
                    msg.what = type;
                    msg.arg1 = position;
                    mHandler.sendMessageDelayed(msg, 90);
                }
            }
        });

        pop.setWidth(parentWidth);
        pop.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(false);
        return pop;
    }

    /**
     * Overlay for removing a team member, inflated with the passed context rather than the stored
     * one. Its backdrop, kick and cancel controls all go to onClick, so the listener separates
     * them by id.
     */
    public PopupWindow getRemovePopuWindow(Context mContext,
            int parentWidthSize) {
        View contentView = View.inflate(mContext,
                R.layout.remove_team_member_pop, null);
        PopupWindow result = new PopupWindow(contentView, parentWidthSize,
                ViewGroup.LayoutParams.MATCH_PARENT);
        result.setWidth(parentWidthSize);
        LinearLayout back = (LinearLayout) contentView.findViewById(R.id.remove_member_back);
        Button kick = (Button) contentView.findViewById(R.id.remove_member_kick_btn);
        Button cancel = (Button) contentView.findViewById(R.id.remove_member_cancel);
        back.setOnClickListener(this);
        kick.setOnClickListener(this);
        cancel.setOnClickListener(this);
        result.setBackgroundDrawable(mContext.getResources().getDrawable(
                android.R.color.transparent));
        result.setFocusable(true);
        result.setTouchable(true);
        result.setOutsideTouchable(false);
        return result;
    }

    /**
     * Overlay for deleting a match video, where the delete row and the backdrop both report to
     * onClick. Unlike the other builders it sets outside touch to true, so touches outside the
     * window are reported to it.
     */
    public PopupWindow getDelMatchVideoWindow(Context mContext,
            int parentWidthSize) {
        View contentView = View.inflate(mContext, R.layout.my_del_mathc_video,
                null);
        PopupWindow result = new PopupWindow(contentView, parentWidthSize,
                ViewGroup.LayoutParams.MATCH_PARENT);
        result.setWidth(parentWidthSize);
        LinearLayout item = (LinearLayout) contentView.findViewById(R.id.ll_delete_match_video);
        RelativeLayout bg = (RelativeLayout) contentView.findViewById(R.id.rl_delete_match_video_bg);
        item.setOnClickListener(this);
        bg.setOnClickListener(this);
        result.setBackgroundDrawable(mContext.getResources().getDrawable(
                android.R.color.transparent));
        result.setFocusable(true);
        result.setTouchable(true);
        result.setOutsideTouchable(true);
        return result;
    }

    /**
     * Guide overlay in which only the guide layout is clickable, forwarding to onClick. No
     * background, focus or touch options are set here, unlike the other builders, so those stay at
     * PopupWindow's defaults.
     */
    public PopupWindow getVideoPlayGuideWindow(Context mContext,
            int parentWidthSize) {
        View contentView = View.inflate(mContext, R.layout.video_replay_guide_layout,
                null);
        PopupWindow result = new PopupWindow(contentView, parentWidthSize,
                ViewGroup.LayoutParams.MATCH_PARENT);
        result.setWidth(parentWidthSize);
        LinearLayout guide_ll = (LinearLayout) contentView.findViewById(R.id.guide_ll);
        guide_ll.setOnClickListener(this);
        return result;
    }
}
