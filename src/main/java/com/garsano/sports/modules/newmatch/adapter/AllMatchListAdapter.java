/*
 * ListView adapter that shows one row per NewMatchEntity: the start time, both teams' images and
 * names, the score and the title. Rows are recycled through a holder stored in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.garsano.sports.modules.newmatch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garsano.sports.R;
import com.garsano.sports.entity.NewMatchEntity;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

public class AllMatchListAdapter extends BaseAdapter{

	/**
	 * Held by reference and not copied, so the caller's changes appear after notifyDataSetChanged.
	 * It must be non-null because getCount calls size.
	 */
	private List<NewMatchEntity> datas;
	private Context context;
	
	public AllMatchListAdapter(Context context ,List<NewMatchEntity> datas) {
		this.context = context;
		this.datas = datas;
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
		MyHolder holder = null;
		NewMatchEntity match = datas.get(position);
		// A new holder is created only for a freshly inflated row. Recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.all_match_list_item, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
			
		}else {
			holder = (MyHolder) convertView.getTag();

		}
		// The divider is hidden on the last row. Both branches set visibility because a recycled
		// row may carry the other state.
		if (position == getCount() - 1) {
			holder.match_bottom_line.setVisibility(View.GONE);
		}else {
			holder.match_bottom_line.setVisibility(View.VISIBLE);
		}
		holder.all_match_date_tv.setText(MyDateUtils.getMatchStartTime(match.getMatchStartDate()));
		// The team images are loaded with Glide from the values of getTeamAColor and
		// getTeamBColor.
		Glide.with(context).load(match.getTeamAColor()).into(holder.match_left_team_img);
		Glide.with(context).load(match.getTeamBColor()).into(holder.match_right_team_img);
		
		holder.match_left_team_name_tv.setText(match.getTeamAName());
		holder.match_right_team_name_tv.setText(match.getTeamBName());
		holder.match_score_tv.setText(getScoreString(match.getTeamAScore(),match.getTeamBScore()));
		holder.match_type_tv.setText(match.getTitle());
		
		return convertView;
	}

	/**
	 * Scores "2" and "1" give "2  :  1". StringBuilder writes a null score as "null".
	 */
	private String getScoreString(String teamAScore, String teamBScore) {
		StringBuilder builder = new StringBuilder();
		builder.append(teamAScore);
		builder.append("  :  ");
		builder.append(teamBScore);
		return builder.toString();
	}


	/**
	 * Caches the row's child views so rebinding does not search the layout again.
	 */
	private class MyHolder {
		public TextView match_left_team_name_tv;  	//左队队名
		public TextView match_right_team_name_tv;  	//右队队名
		public ImageView match_left_team_img;  		//左队队标
		public ImageView match_right_team_img;  	//右队队标
		public TextView match_score_tv;  			//比分
		public TextView match_type_tv;  			//賽事类型
		public TextView all_match_date_tv;  		//比赛时间
		public View match_bottom_line;  			//底部分割线
		
		public MyHolder(View v) {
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
