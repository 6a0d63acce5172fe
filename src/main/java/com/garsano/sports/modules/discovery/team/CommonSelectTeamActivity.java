/*
 * Lists the teams passed in the "data" bundle under "Teams", with the row at "currentIndex" marked
 * by the adapter. Tapping a row moves the mark to it and opens ConfirmOrderActivity with the
 * tapped position and action "CommonSelectTeamActivity". The back button just finishes.
 */
package com.garsano.sports.modules.discovery.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garsano.sports.R;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.booking.pay.ConfirmOrderActivity;
import com.garsano.sports.modules.discovery.team.adapter.CommonSelectAdapter;

import java.util.List;

/**
 * CommonSelectTeamActivity.java
 * 
 * 
 *         普通用户选择一支战队
 */
public class CommonSelectTeamActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView myteam_list;
	private LinearLayout common_select_back_btn;
	private CommonSelectAdapter adapter;
	private List<TeamEntity> list;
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

	/**
	 * Must run before initeObject, because the adapter is built from list and currentIndex.
	 */
	private void getIntentValue() {
		Bundle b = getIntent().getBundleExtra("data");
		list = (List<TeamEntity>) b.getSerializable("Teams");
		currentIndex = b.getInt("currentIndex");
	}

	private void initeObject() {
		adapter = new CommonSelectAdapter(list, this, 1,
				currentIndex);
	}

	@Override
	public void initView() {
		super.initView();
		myteam_list = (ListView) getViewById(R.id.myteam_list);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The mark is updated before leaving, so the list shows the new choice if the user comes
		// back.
		currentIndex = position;
		adapter.setIndex(currentIndex);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(CommonSelectTeamActivity.this,
				ConfirmOrderActivity.class);
		// Only the index is sent, so the receiver has to read it against a team list in the same
		// order.
		intent.putExtra("position", position);
		intent.setAction("CommonSelectTeamActivity");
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

}
