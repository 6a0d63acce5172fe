/*
 * Renders a mixed list of TeamEntity and BallFieldEntity items with one recycled layout, showing
 * either the team block or the ball-field block. Team rows load the logo with Glide and show the
 * name, TeamManager's play-time text and the team detail; ball-field rows show the park name with
 * its team count, the area and the distance in km. A team row's bottom divider is hidden when it
 * is last or followed by a ball-field row, so each group ends without a line.
 */
package com.garsano.sports.modules.discovery.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.entity.BallFieldEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

/**
 * 球队列表
 */
public class TeamListAdapter extends BaseAdapter {

	private List<Object> data;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	private int w;
	private int h;

	public TeamListAdapter(List<Object> data, Context context) {
		this.data = data;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		int defultPath = R.drawable.order_site_default_picture;
		opts = ImageUtils.getImgOptions(defultPath, 0);
		w = (int) (context.getResources().getDimension(R.dimen.booking_logo_height) * 2.0f);
		h = (int) (context.getResources().getDimension(R.dimen.team_item_down_height) * 2.0f);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object e = data.get(position);
		MyHolder myHolder;
		// Recycled rows keep their holder in the tag; each branch below sets both blocks'
		// visibility and the divider, so leftover state from another item type is overwritten.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.team_list_item_layout, null);
			myHolder = new MyHolder(convertView);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		if (e instanceof TeamEntity) {
			TeamEntity t = (TeamEntity) e;
			myHolder.ll_ball_field.setVisibility(View.GONE);
			myHolder.ll_list_team.setVisibility(View.VISIBLE);
			// For [field1, t1, t2, field2, t3], t1 shows its line, t2 hides it because a field
			// follows, and t3 hides it as the last item.
			if (position == data.size() - 1) {
				myHolder.team_bottom_line.setVisibility(View.GONE);
			} else if (position + 1 < data.size()) {
				if (data.get(position + 1) instanceof BallFieldEntity) {
					myHolder.team_bottom_line.setVisibility(View.GONE);
				} else {
					myHolder.team_bottom_line.setVisibility(View.VISIBLE);
				}
			}
			Glide.with(context).load(t.getTeamLogo()).into(myHolder.team_item_logo_img);
			myHolder.team_name_tv.setText(t.getTeamName());
			myHolder.team_item_type_tv.setText(TeamManager.getPlayTimeString(t.getPlayTime()));
			myHolder.team_item_dec_tv.setText(t.getTeamDetail());
		} else if (e instanceof BallFieldEntity) {
			BallFieldEntity b = (BallFieldEntity) e;
			myHolder.ll_ball_field.setVisibility(View.VISIBLE);
			myHolder.ll_list_team.setVisibility(View.GONE);
			myHolder.team_bottom_line.setVisibility(View.GONE);
			// The count comes from the park's team list, so a park holding 3 teams reads as its
			// name followed by "(3)".
			myHolder.team_ballfield_name_tv.setText(b.getBallParkName() + "(" + b.getTeams().size() + ")");
			myHolder.team_ballfield_area_tv.setText(b.getAreaName());
			// getDistance divides the value by 1000 before formatting, so 2500 is shown through
			// Constants.df1 as 2.5 followed by "km".
			myHolder.team_ballfield_distance_tv.setText(getDistance(b.getRelativeDistance()) + "km");
		}
		return convertView;
	}

	/**
	 * One holder caches both blocks' views, since the same layout carries the team block and the
	 * ball-field block.
	 */
	private class MyHolder {
		public LinearLayout ll_ball_field;
		public TextView team_ballfield_name_tv;
		public TextView team_ballfield_distance_tv;
		public TextView team_ballfield_area_tv;
		public ImageView team_item_logo_img;
		public TextView team_name_tv;
		public TextView team_item_type_tv;
		public TextView team_item_dec_tv;
		public LinearLayout ll_list_team;
		public View team_bottom_line;

		public MyHolder(View v) {
			this.ll_ball_field = (LinearLayout) v.findViewById(R.id.ll_ball_field);
			this.team_ballfield_name_tv = (TextView) v.findViewById(R.id.team_ballfield_name_tv);
			this.team_ballfield_distance_tv = (TextView) v.findViewById(R.id.team_ballfield_distance_tv);
			this.team_ballfield_area_tv = (TextView) v.findViewById(R.id.team_ballfield_area_tv);

			this.team_item_logo_img = (ImageView) v.findViewById(R.id.team_item_logo_img);
			this.team_name_tv = (TextView) v.findViewById(R.id.team_name_tv);
			this.team_item_type_tv = (TextView) v.findViewById(R.id.team_item_type_tv);
			this.team_item_dec_tv = (TextView) v.findViewById(R.id.team_item_dec_tv);
			this.ll_list_team = (LinearLayout) v.findViewById(R.id.ll_list_team);
			this.team_bottom_line = v.findViewById(R.id.team_bottom_line);
		}
	}

	/**
	 * Zero or negative input returns "0", so the row reads "0km"; positive values go through
	 * Constants.df1 after dividing by 1000.
	 */
	private String getDistance(float d) {
		String result = "0";
		if (d > 0f) {
			result = Constants.df1.format(d / 1000f);
		}
		return result;
	}

}
