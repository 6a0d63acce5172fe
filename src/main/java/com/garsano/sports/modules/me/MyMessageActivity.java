/*
 * Shows the signed-in user's messages in a pull-to-refresh list that loads ten at a time. onCreate
 * and pull-down fetch the first page (1039), and its reply in resultBack replaces datas through
 * myRefresh. myRefresh then fetches the unread messages (1041), which are placed at the top of the
 * list. Pull-up fetches the next page (1040) at offset page_index * PAGE_SIZE and appends it.
 * mHandler ends the refresh spinner after a six-second timeout and shows a no-network state when
 * no connection is found, while every reply updates the shared datas list that the adapter
 * displays.
 */
package com.garsano.sports.modules.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.MessageApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.MessageEntity;
import com.garsano.sports.modules.me.adapter.MsgListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout my_msg_back;
	private PullToRefreshListView my_msg_listview;
	private MessageApi messageApi;
	private MsgListAdapter adapter;
	private List<MessageEntity> datas;
	private View mymatch_not_data;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	/**
	 * Unread messages last placed at the front of datas; kept so the next 1041 reply can remove
	 * them before adding the new set.
	 */
	private List<MessageEntity> myUnReadMsgs;
	private boolean unReadMsgInitSuccess = false;
	/**
	 * Number of pages held in datas; a non-empty refresh sets it to 1 and each non-empty load-more
	 * raises it, so the next pull-up asks from offset page_index * 10.
	 */
	private int page_index = 0;
	private static final int PAGE_SIZE = 10;
	private int unReadMsg = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_layout);
		getintentValue();
		initObject();
		initView();
		initListener();
		mySetAdapter();
		initData(1039);
	}

	/**
	 * Reads the UnReadMsg count from the "data" bundle extra and leaves 0 when there is no bundle;
	 * unReadMsgInitSuccess ends up true only for a count of zero or less.
	 */
	private void getintentValue() {
		Bundle b=getIntent().getBundleExtra("data");
		if(b!=null){
			unReadMsg=b.getInt("UnReadMsg");	
		}
		if(unReadMsg>0){
			unReadMsgInitSuccess=false;
		}else{
			unReadMsgInitSuccess=true;	
		}
	}

	/**
	 * Starts the request for the given code, or with no network posts -2 after one second instead.
	 * Codes other than 1039, 1040 and 1041 send nothing but still reset the timeout and hide the
	 * empty view.
	 */
	private void initData(int requestType) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			switch (requestType) {
			case 1039:
				messageApi.getMyMsg(app.getCurrentUser().getUserId(),"true", 0,
						PAGE_SIZE, this, requestType);
				break;
			case 1040:
				// Example: after one refresh page_index is 1, so this asks for 10 messages
				// starting at offset 10.
				messageApi.getMyMsg(app.getCurrentUser().getUserId(),"true", page_index
						* PAGE_SIZE, PAGE_SIZE, this, requestType);
				break;
			case 1041:
				messageApi.getMyMsg(app.getCurrentUser().getUserId(),"false", 0, 0, this, requestType);
				break;
			}
			// Removing any pending -1 first makes each new request restart the six-second timeout,
			// so an earlier request's timer cannot stop the spinner early.
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
			setNotDataView(View.GONE, mymatch_not_data, "", "");
		} else {
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	private void mySetAdapter() {
		my_msg_listview.setMode(PullToRefreshBase.Mode.BOTH);
		my_msg_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						MyMessageActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				initData(1039);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initData(1040);
			}
		});
		my_msg_listview.setAdapter(adapter);
	}

	private void initObject() {
		messageApi = new MessageApi();
		datas = new ArrayList<MessageEntity>();
		adapter = new MsgListAdapter(datas, this);
		myUnReadMsgs = new ArrayList<MessageEntity>();
	}

	public void initView() {
		super.initView();
		my_msg_back = (LinearLayout) getViewById(R.id.my_msg_back);
		my_msg_listview = (PullToRefreshListView) getViewById(R.id.my_msg_listview);
		mymatch_not_data = getViewById(R.id.mymatch_not_data);
		public_nto_data_tv = (TextView) getViewById(R.id.public_nto_data_tv);
		public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
	}

	public void initListener() {
		super.initListener();
		my_msg_back.setOnClickListener(this);
	}

	@Override
	public void resultBack(Object... params) {
		super.resultBack(params);
		try {
			// params[0] must be an Integer request code and params[1] the String reply; a wrong
			// type or a one-element array throws and ends in the log in the catch below.
			if (params != null && params.length > 0) {
				int type = (Integer) params[0];
				String result = (String) params[1];
				switch (type) {
				case 1039:
					List<MessageEntity> refreshMsgs = MessageManager.getMsgs(result, this);
					myRefresh(refreshMsgs);
					break;
				case 1040:
					List<MessageEntity> loadMoreMsgs = MessageManager.getMsgs(result, this);
					myLoadmore(loadMoreMsgs);
					break;
				case 1041:
					List<MessageEntity> unReadMsgs = MessageManager.getMsgs(result, this);
					// Drops the unread entries prepended by the previous 1041 reply so that a
					// repeated refresh does not show them twice.
					datas.removeAll(myUnReadMsgs);
					if(unReadMsgs!=null&&unReadMsgs.size()>0){
						myUnReadMsgs.clear();
						myUnReadMsgs.addAll(unReadMsgs);
					}else{
						myUnReadMsgs.clear();
					}
					if(myUnReadMsgs!=null&&myUnReadMsgs.size()>0){
						datas.addAll(0, myUnReadMsgs);					
					}
					// The empty-state text is only set here, after both the first page and the
					// unread list have been merged into datas.
					if (datas.size() <= 0) {
						setNotDataView(View.VISIBLE, mymatch_not_data, "暂无数据", "");
						public_nto_data_btn.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (my_msg_listview.isRefreshing()) {
						my_msg_listview.onRefreshComplete();
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.i("Leo", "MyMessageActivity_error_1:" + e.toString());
		}
	}

	private void myLoadmore(List<MessageEntity> loadMoreMsgs) {
		// A null or empty page leaves page_index unchanged, so the next pull-up asks for the same
		// offset again; the spinner is still stopped below.
		if (loadMoreMsgs != null && loadMoreMsgs.size() > 0) {
			page_index++;
			if (datas != null) {
				datas.addAll(loadMoreMsgs);
			} else {
				datas = loadMoreMsgs;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (my_msg_listview.isRefreshing()) {
			my_msg_listview.onRefreshComplete();
		}
	}

	private void myRefresh(List<MessageEntity> refreshMsgs) {
		// A null or empty reply keeps the old list and page_index, but the unread fetch below
		// still runs.
		if (refreshMsgs != null && refreshMsgs.size() > 0) {
			page_index = 1;
			if (datas != null) {
				datas.clear();
				datas.addAll(refreshMsgs);
			}else{
				datas = refreshMsgs;
			}
		}
		// The spinner is not stopped here; the 1041 reply or the six-second timeout ends it.
		initData(1041);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_msg_back:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (my_msg_listview.isRefreshing()) {
					my_msg_listview.onRefreshComplete();
				}
				break;
			case -2:
				if (my_msg_listview.isRefreshing()) {
					my_msg_listview.onRefreshComplete();
				}
				showToast("网络连接错误,请稍候再试..");
				setNotDataView(View.VISIBLE, mymatch_not_data, getString(R.string.no_network),
						getString(R.string.try_again));
				break;
			}
		}
	};

	/**
	 * With GONE the texts are cleared but the button's visibility is left as it is; values other
	 * than VISIBLE and GONE change only the visibility of v.
	 */
	private void setNotDataView(int visibility, View v, String content, String bString) {
		v.setVisibility(visibility);
		switch (visibility) {
		case View.VISIBLE:
			public_nto_data_tv.setText(content);
			public_nto_data_btn.setText(bString);
			public_nto_data_btn.setVisibility(visibility);
			break;
		case View.GONE:
			public_nto_data_tv.setText("");
			public_nto_data_btn.setText("");
			break;
		}
	}
}
