/*
 * A RecyclerView adapter for a row of camera buttons, one per CameraEntity, labelled 镜头1, 镜头2 and
 * so on. The row at index has the selected background and green text; every other row gets the
 * normal background and grey text. Clicks are passed on with their position to the optional
 * listener.
 */
package com.garsano.sports.modules.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.entity.CameraEntity;

import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.ViewHolder> {

    private Context context;
    /**
     * Position of the highlighted button; a value outside 0..size-1 highlights none.
     */
    private int index = 0;
    private List<CameraEntity> datas;
    private OnItemClickLitener mOnItemClickLitener;

    public CameraListAdapter(List<CameraEntity> datas, Context context, int index, OnItemClickLitener mOnItemClickLitener) {
        this.datas = datas;
        this.context = context;
        this.index = index;
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        CameraEntity entity = datas.get(position);

        if (index == position) {
            viewHolder.ll_live_camera.setBackgroundResource(R.drawable.live_shot_button_s_2_6);
            viewHolder.ll_live_camera_tv.setTextColor(context.getResources().getColor(R.color.color_0ba346));
        } else {
            viewHolder.ll_live_camera.setBackgroundResource(R.drawable.live_shot_button_n_2_6);
            viewHolder.ll_live_camera_tv.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        // The label uses the 1-based position: position 0 shows 镜头1, position 2 shows 镜头3.
        viewHolder.ll_live_camera_tv.setText("镜头" + (position + 1));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置了回调时通知点击
                if (mOnItemClickLitener != null) {
                    // position is captured at bind time, so it is only correct until the list
                    // changes without a rebind.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with a null root, so the item layout's root params from XML are not applied
        // against the RecyclerView.
        View v = View.inflate(context, R.layout.live_camera_button, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ll_live_camera_tv;
        LinearLayout ll_live_camera;

        public ViewHolder(View v) {
            super(v);
            ll_live_camera_tv = (TextView) v.findViewById(R.id.ll_live_camera_tv);
            ll_live_camera = (LinearLayout) v.findViewById(R.id.ll_live_camera);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Calls no notify method, so visible buttons keep their old highlight until they are bound
     * again.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
