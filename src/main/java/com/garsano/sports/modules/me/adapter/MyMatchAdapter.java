/*
 * Renders one list row per match, grouped under a date header that shows only when a row's shop
 * date differs from the previous row's. Each row shows the home and rival team logos (loaded with
 * Glide) and names, then either the start hours or, once the server time is past the end time, the
 * score. It also shows the ballpark name and the play type. In a MATCH_TYPE_PERSONAL list, a user
 * who authored either team gets a button for two days after the match ends. The button opens
 * MatchScoreInputAcitivty with the match, its position and the two author flags. Rows are
 * recycled, and each row keeps its child views in a MyHolder stored as the view tag.
 */
package com.garsano.sports.modules.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.me.match.MatchScoreInputAcitivty;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.MyDateUtils;

import java.util.List;

/**
 * 我的 赛程/ 赛事 适配器
 * @ClassName:MyMatchAdapter
 */
public class MyMatchAdapter extends BaseAdapter {
	
	/**
	 * Values for the type field; only MATCH_TYPE_PERSONAL reaches the score-entry button logic,
	 * and any other value leaves that button as the row's layout or recycled state had it.
	 */
	public static final int MATCH_TYPE_TEAM = 1;//球队比赛
	public static final int MATCH_TYPE_PERSONAL = 2;//个人比赛
	
	private Context context;
	/**
	 * Stored by reference, so changes the caller makes to this list show after the adapter is
	 * notified.
	 */
	private List<MatchEntity> datas;
	/**
	 * Scratch field that getView overwrites on every call with the row above the one being bound.
	 */
	private MatchEntity lastMatch = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions opts;
	private int w;
	private int h;
	private int type;
	
	
 	public MyMatchAdapter(Context context, List<MatchEntity> datas, int type) {
		super();
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		opts =  ImageUtils.getImgOptions(R.drawable.order_site_default_picture, 0);
		w = (int) (context.getResources().getDimension(R.dimen.team_data_change_logo_w)*2);
		h = (int) (context.getResources().getDimension(R.dimen.team_data_change_logo_h)*2);
		this.type = type;
		
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isEnabled(int position) {
		
		return super.isEnabled(position);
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
		final MatchEntity match = datas.get(position);
		final TeamEntity t = match.getHomeTeam();
		final TeamEntity r = match.getRivalTeam();
		boolean homeTeamAuthor = false;
		boolean rivalTeamAuthor = false;
		// For position 0 there is no row above, so the item is compared with itself; the position
		// != 0 test below still forces its header to show.
		if (position-1 >= 0)
			lastMatch = datas.get(position-1);
		else
			lastMatch = datas.get(position);
		
		// A fresh row is inflated and its views looked up once; a recycled row gets its holder
		// back from the tag.
		MyHolder myHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.match_item_layout, null);
			myHolder = new MyHolder(convertView);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		
		// For rows dated A, A, B, row 0 shows the A header, row 1 hides the header and shows the
		// bottom line, and row 2 shows the B header.
		if (lastMatch.getShopDate().equals(match.getShopDate())
			&& position != 0) {
			myHolder.ll_match_item_top.setVisibility(View.GONE);
			myHolder.match_item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			myHolder.match_item_bottom_line.setVisibility(View.GONE);
			myHolder.ll_match_item_top.setVisibility(View.VISIBLE);
			myHolder.match_item_date_tv.setText(MyDateUtils.getDateText(match.getShopDate()));
		}
		
		// A team counts as authored when its author id equals the logged-in user's id; with no
		// user logged in, both flags stay false.
		if (t != null) {
			if (MyApplication.getInstance().getCurrentUser() != null)
				homeTeamAuthor = t.getAuthorUserId().equals(MyApplication.getInstance().getCurrentUser().getUserId());
			Glide.with(context).load(t.getTeamLogo()).into(myHolder.match_item_left_logo_img); 
			myHolder.match_item_left_name_tv.setText(t.getTeamName());
		}
		// With no rival team the right block is INVISIBLE rather than GONE, so it keeps its space
		// and the left block does not move.
		if (r != null) {
			if (MyApplication.getInstance().getCurrentUser() != null)
				rivalTeamAuthor = r.getAuthorUserId().equals(MyApplication.getInstance().getCurrentUser().getUserId());
			myHolder.ll_match_item_right.setVisibility(View.VISIBLE);
			Glide.with(context).load(r.getTeamLogo()).into(myHolder.match_item_right_logo_img); 
			myHolder.match_item_right_name_tv.setText(r.getTeamName());
		} else {
			myHolder.ll_match_item_right.setVisibility(View.INVISIBLE);
		}
		
		// Both the end time and the server-supplied time are turned into epoch milliseconds, so
		// the comparison does not use the device clock.
		Long endTime = MyDateUtils.getDate(match.getEndTime()).getTime();
		Long sysDate = MyDateUtils.getDate(match.getSysDate()).getTime();
		if (sysDate > endTime) {
			// An empty score is shown as 0, so a home score "" and a rival score "3" display as "0
			// : 3".
			String homeTeamScore = match.getHomeTeamScore();
			String rivalTeamScore = match.getRivalTeamScore();
			if ("".equals(homeTeamScore))
				homeTeamScore = "0";
			if ("".equals(rivalTeamScore))
				rivalTeamScore = "0";
			myHolder.match_item_bf_tv.setVisibility(View.VISIBLE);
			myHolder.match_item_time_tv.setVisibility(View.GONE);
			myHolder.match_item_bf_tv.setText(homeTeamScore + " : " + rivalTeamScore);
			
			if (type == MATCH_TYPE_PERSONAL) {
				// The window is 1000*60*60*24*2 = 172,800,000 ms. A match that ended 47 hours
				// earlier shows the button, while one that ended 49 hours earlier (176,400,000 ms)
				// hides it.
				if (homeTeamAuthor || rivalTeamAuthor) {
					// scores can only be entered within two days after the match ends
					if (sysDate - endTime > 1000 * 60 * 60 * 24 * 2) {
						myHolder.match_item_input_score_btn.setVisibility(View.INVISIBLE);
					} else {
						myHolder.match_item_input_score_btn.setVisibility(View.VISIBLE);
						
						// The flags are assigned after they are declared, so final copies are
						// needed for the anonymous listener to capture them.
						final boolean tempHomeTeamAuthor = homeTeamAuthor;
						final boolean tempRivalTeamAuthor = rivalTeamAuthor;
						myHolder.match_item_input_score_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The target activity gets one Bundle under the extra "data",
								// holding the list position, the serialized match and the two
								// author flags.
								Bundle b = new Bundle();
								b.putInt("index", position);
								b.putSerializable("MatchEntity", match);
								b.putBoolean("homeTeamAuthor", tempHomeTeamAuthor);
								b.putBoolean("rivalTeamAuthor", tempRivalTeamAuthor);
								Intent intent = new Intent(context, MatchScoreInputAcitivty.class);
								intent.putExtra("data", b);
								context.startActivity(intent);
							}
						});
					}
				} else {
					myHolder.match_item_input_score_btn.setVisibility(View.INVISIBLE);
				}
			}
			
		} else {
			// Before the end time passes, the row shows the shop hours instead of a score, and
			// score entry is always hidden.
			myHolder.match_item_bf_tv.setVisibility(View.GONE);
			myHolder.match_item_time_tv.setVisibility(View.VISIBLE);
			myHolder.match_item_time_tv.setText(match.getShopHours());
			myHolder.match_item_input_score_btn.setVisibility(View.INVISIBLE);
		}
		
		// Ballpark and play type are set on every row, so a recycled row never keeps another
		// match's values.
		myHolder.match_item_ballpark_name_tv.setText(match.getBallPark().getBallParkName()); 
		myHolder.match_item_play_type_tv.setText(TeamManager.getPlayType(match.getBallStieType()));
		
		return convertView;
	}
	
	  //使用ViewHolder提高效率
    private class MyHolder {
        public LinearLayout ll_match_item_top;
        public TextView match_item_date_tv;
        public LinearLayout ll_match_item_left;
        public ImageView match_item_left_logo_img;
        public TextView match_item_left_name_tv;
        public LinearLayout ll_match_item_right;
        public ImageView match_item_right_logo_img;
        public TextView match_item_right_name_tv;
        public TextView match_item_time_tv;
        public TextView match_item_ballpark_name_tv;
        public TextView match_item_play_type_tv;
        public TextView match_item_input_score_btn;
        public View match_item_bottom_line;
        public TextView match_item_bf_tv;
        /**
         * Looks up each child of match_item_layout once per inflated row, so later binds reuse the
         * references.
         */
        public MyHolder(View v) {
        	ll_match_item_top = (LinearLayout) v.findViewById(R.id.ll_match_item_top);
        	match_item_date_tv = (TextView) v.findViewById(R.id.match_item_date_tv);
        	ll_match_item_left = (LinearLayout) v.findViewById(R.id.ll_match_item_left);
        	match_item_left_logo_img = (ImageView) v.findViewById(R.id.match_item_left_logo_img);
        	match_item_left_name_tv = (TextView) v.findViewById(R.id.match_item_left_name_tv);
        	ll_match_item_right = (LinearLayout) v.findViewById(R.id.ll_match_item_right);
        	match_item_right_logo_img = (ImageView) v.findViewById(R.id.match_item_right_logo_img);
        	match_item_right_name_tv = (TextView) v.findViewById(R.id.match_item_right_name_tv);
        	match_item_time_tv = (TextView) v.findViewById(R.id.match_item_time_tv);
        	match_item_ballpark_name_tv = (TextView) v.findViewById(R.id.match_item_ballpark_name_tv);
        	match_item_play_type_tv = (TextView) v.findViewById(R.id.match_item_play_type_tv);
        	match_item_input_score_btn = (TextView) v.findViewById(R.id.match_item_input_score_btn);
        	match_item_bottom_line = v.findViewById(R.id.match_item_bottom_line);
        	match_item_bf_tv = (TextView) v.findViewById(R.id.match_item_bf_tv);
        }
    }

}
