/*
 * Binds a mixed list of saved items into rows of one shared layout, and chooses what to show from
 * each item's runtime type. MarkEntity and VideoEntity items fill the upper section with a title,
 * a formatted start time and a cropped cover image loaded by Glide. NewMatchEntity items fill the
 * lower section with a date, team images and names, a score and a title. The constructor reads the
 * screen width once and derives a fixed play-area height, and each bind resizes the play area to
 * those two numbers.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.utils.DisplayUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list rather than a copy, and getCount and getView read it on
     * each call. After changing the list, the owner has to call notifyDataSetChanged.
     */
    private List<Object> datas;
    private Context context;
    private int w;
    private int h;

    public CollectionListAdapter(Context context, List<Object> datas) {
        this.context = context;
        this.datas = datas;
        w = DisplayUtils.getScreenWidth(context);
        // The height is the width times 0.439, and the int cast drops the fraction. On a
        // 1080-pixel-wide screen this gives 474, from 474.12.
        h = (int) (w * 0.439);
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
        Object object = datas.get(position);
        MyHolder holder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag. A recycled row takes the holder from its tag, which skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_collection_item_layout, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // This runs on every bind, for new and recycled rows alike, so the play area always takes
        // the stored width and height whatever the layout declares.
        ViewGroup.LayoutParams lp = holder.rl_play.getLayoutParams();
        lp.width = w;
        lp.height = h;
        holder.rl_play.setLayoutParams(lp);
        // Each branch sets both section visibilities, because a recycled row may still show the
        // section of a different item type. An object of any other type matches no branch and
        // keeps whatever the row last showed.
        if (object instanceof MarkEntity) {
            holder.ll_collection_top.setVisibility(View.VISIBLE);
            holder.ll_collection_bottom.setVisibility(View.GONE);
            MarkEntity markEntity = (MarkEntity) object;
            holder.ballpark_name_tv.setText(markEntity.getTitle());
            holder.time_tv.setText(MyDateUtils.getMatchDetailsTime(markEntity.getVideoStartTime()));
            Glide.with(context).load(markEntity.getImg()).centerCrop().placeholder(R.drawable.video_item_defult_bg).crossFade().into(holder.logo_img);
        } else if (object instanceof VideoEntity) {
            holder.ll_collection_top.setVisibility(View.VISIBLE);
            holder.ll_collection_bottom.setVisibility(View.GONE);
            VideoEntity videoEntity = (VideoEntity) object;
            holder.ballpark_name_tv.setText(videoEntity.getVedioTitle());
            holder.time_tv.setText(MyDateUtils.getMatchDetailsTime(videoEntity.getVedioStartTime()));
            Glide.with(context).load(videoEntity.getImage()).centerCrop().placeholder(R.drawable.video_item_defult_bg).crossFade().into(holder.logo_img);
        } else if (object instanceof NewMatchEntity) {
            holder.ll_collection_bottom.setVisibility(View.VISIBLE);
            holder.ll_collection_top.setVisibility(View.GONE);
            NewMatchEntity matchEntity = (NewMatchEntity) object;
            holder.match_bottom_line.setVisibility(View.GONE);
            holder.all_match_date_tv.setText(MyDateUtils.getMatchStartTime(matchEntity.getMatchStartDate()));
            // These loads use Glide's default options, without the crop and placeholder used for
            // the cover image.
            Glide.with(context).load(matchEntity.getTeamAColor()).into(holder.match_left_team_img);
            Glide.with(context).load(matchEntity.getTeamBColor()).into(holder.match_right_team_img);
            holder.match_left_team_name_tv.setText(matchEntity.getTeamAName());
            holder.match_right_team_name_tv.setText(matchEntity.getTeamBName());
            holder.match_score_tv.setText(getScoreString(matchEntity.getTeamAScore(), matchEntity.getTeamBScore()));
            holder.match_type_tv.setText(matchEntity.getTitle());
        }
        return convertView;
    }

    /**
     * Joins the two scores with a spaced colon: "3" and "1" give "3  :  1". StringBuilder appends
     * a null score as the text "null".
     */
    private String getScoreString(String ascore, String bscore) {
        StringBuilder sb = new StringBuilder();
        sb.append(ascore);
        sb.append("  :  ");
        sb.append(bscore);
        return sb.toString();
    }

    /**
     * Caches one row's child views so each is looked up once. Both sections' fields are filled on
     * every holder because the single layout contains both.
     */
    private class MyHolder {

        public LinearLayout ll_collection_top;
        public TextView ballpark_name_tv;
        public TextView time_tv;
        public RelativeLayout rl_play;
        public ImageView logo_img;
        public View ll_collection_bottom;
        public TextView all_match_date_tv;
        public ImageView match_left_team_img;
        public TextView match_score_tv;
        public TextView match_right_team_name_tv;
        public TextView match_left_team_name_tv;
        public TextView match_type_tv;
        public ImageView match_right_team_img;
        public View match_bottom_line;

        public MyHolder(View v) {
            ll_collection_top = (LinearLayout) v.findViewById(R.id.ll_collection_top);
            ballpark_name_tv = (TextView) v.findViewById(R.id.ballpark_name_tv);
            time_tv = (TextView) v.findViewById(R.id.time_tv);
            rl_play = (RelativeLayout) v.findViewById(R.id.rl_play);
            logo_img = (ImageView) v.findViewById(R.id.logo_img);

            ll_collection_bottom = v.findViewById(R.id.ll_collection_bottom);
            all_match_date_tv = (TextView) v.findViewById(R.id.all_match_date_tv);
            match_left_team_img = (ImageView) v.findViewById(R.id.match_left_team_img);
            match_score_tv = (TextView) v.findViewById(R.id.match_score_tv);
            match_right_team_name_tv = (TextView) v.findViewById(R.id.match_right_team_name_tv);
            match_left_team_name_tv = (TextView) v.findViewById(R.id.match_left_team_name_tv);
            match_type_tv = (TextView) v.findViewById(R.id.match_type_tv);
            match_right_team_img = (ImageView) v.findViewById(R.id.match_right_team_img);
            match_bottom_line = v.findViewById(R.id.match_bottom_line);
        }
    }
}
