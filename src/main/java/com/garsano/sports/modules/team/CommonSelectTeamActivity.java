/*
 * Lists the teams passed in the launching intent's "data" bundle, showing each team's logo and
 * name and a tick on the selected row. A tap moves the tick and opens ConfirmOrderActivity with
 * the tapped position. getIntentValue must run first, because initeObject builds the adapter from
 * its list and index, and initView attaches that adapter. CommonSelectAdapter draws team rows only
 * when its type is SELECT_MY_TEAM and returns empty views for any other type.
 */
package com.garsano.sports.modules.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.utils.ImageUtils;

import java.util.List;

public class CommonSelectTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Adapter type that draws team rows; it is the only type this activity passes.
	 */
	public static final int SELECT_MY_TEAM=1;
	private ListView myteam_list ;
	private CommonSelectAdapter adapter;
	private List<Object> list;
	private LinearLayout common_select_back_btn;
	private int currentIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_select_team_layout);
		getIntentValue();
		initeObject();
		initView();
		initListener();
	}
	
	private void getIntentValue(){
		Bundle b = getIntent().getBundleExtra("data");
		// getView casts each item to TeamEntity, so "Teams" must hold TeamEntity objects; a
		// missing "currentIndex" reads as 0.
		list = (List<Object>) b.getSerializable("Teams");
		currentIndex = b.getInt("currentIndex");
	}
	
	private void initeObject(){
		adapter = new CommonSelectAdapter(list, this, SELECT_MY_TEAM,currentIndex);
	}
	
	@Override
	public void initView() {
		super.initView();
		myteam_list = (ListView) this.getViewById(R.id.myteam_list);
		common_select_back_btn = (LinearLayout) getViewById(R.id.common_select_back_btn);
		myteam_list.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		myteam_list.setOnItemClickListener(this);
		common_select_back_btn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tick is moved and redrawn before leaving, so the list shows the new choice on
		// return.
		currentIndex = position;
		adapter.setIndex(currentIndex);
		adapter.notifyDataSetChanged();
		Intent intent =new Intent(CommonSelectTeamActivity.this,ConfirmOrderActivity.class);
		intent.putExtra("position", position);
		// ConfirmOrderActivity gets this action and "position", the index in the Teams list; this
		// plain ListView adds no header, so position maps directly.
		intent.setAction("CommonSelectTeamActivity");//设置activity的标记名称
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_select_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public  class CommonSelectAdapter extends BaseAdapter{
		private List<Object> datas;
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions opts;
		private int index = 0;
		private int type = 0;
		/**
		 * index is the row that shows the tick, and type chooses how rows are drawn.
		 */
		public CommonSelectAdapter(List<Object> datas,Context context,int type,int index){
			super();
			this.datas = datas;
			this.context = context;
			this.type = type;
			this.index =index;
			imageLoader=ImageLoader.getInstance();
			int defultPath = R.drawable.order_site_default_picture;
			// The default drawable goes to ImageUtils.getImgOptions to build the image loader's
			// display options.
			opts = ImageUtils.getImgOptions(defultPath, 0);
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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not used, so each call inflates a new row.
			Object t = datas.get(position);
			TeamEntity teamEntity = null;
			View view = null;
			if(type==SELECT_MY_TEAM){
				teamEntity = (TeamEntity) t;
				view  = View.inflate(context, R.layout.deal_scatter_type_item, null);
				ImageView logo = (ImageView) view.findViewById(R.id.deal_selected_logo);
				TextView name = (TextView) view.findViewById(R.id.deal_scatter_type_item_name_tv);
				View ico = view.findViewById(R.id.deal_scatter_type_item_selected_ico);
				logo.setVisibility(View.VISIBLE);
				imageLoader.displayImage(teamEntity.getTeamLogo(), logo,opts);
				name.setText(teamEntity.getTeamName());
				// Only the row equal to index shows the tick; INVISIBLE keeps its space so names
				// stay aligned.
				if(position==index){
					ico.setVisibility(View.VISIBLE);
				}else{
					ico.setVisibility(View.INVISIBLE);
				}
			}else{
				// Any type other than SELECT_MY_TEAM yields an empty View.
				view = new View(context);
			}
			
			
			return view;
		}
		
		/**
		 * The tick moves only after notifyDataSetChanged, which onItemClick calls right after
		 * this.
		 */
		public void setIndex(int index){
			this.index=index;
		}

	}

}
