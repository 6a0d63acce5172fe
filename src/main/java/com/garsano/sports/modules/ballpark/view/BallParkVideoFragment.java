/*
 * Shows a ball park's tagged videos in a paged pull-to-refresh list, and lets the user open,
 * collect, share, like or comment on each row. Server replies arrive in resultBack as a request
 * code and a result string, and resultBack dispatches on that code: 1078 first page, 1079 next
 * page, 1049 comment, 1086/1087 like/unlike, 1092/1093 collect/uncollect. The rows live in datas,
 * which the adapter shares. Row taps store their position in the temp*Index fields, so the later
 * reply updates the same row. mHandler ends a stuck refresh after 6 seconds and shows the offline
 * toast.
 */
package com.garsano.sports.modules.ballpark.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.modules.ballpark.BallParkOptionActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoManager;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.MatchDetailsAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BallParkVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener,MatchDetailsAdapter.MyOnClickListener,AbsListView.OnScrollListener,View.OnClickListener{
	private PullToRefreshListView ballpark_video_list;
	private LinearLayout ll_video_comment;
	private Button video_comment_send_btn;
	private EditText video_comment_edit;
	private View not_video_data;
	private ImageView pubic_not_data_img;
	private TextView public_nto_data_tv;
	private Button public_nto_data_btn;
	
	private VideoApi videoApi;
	private List<MarkEntity> datas;
	private MatchDetailsAdapter adapter;
	
	/**
	 * page_index counts the pages loaded, and the next load asks for offset page_index*PAGE_SIZE.
	 * For example, after a refresh page_index is 1, so a pull-up asks for offset 10 and length 10.
	 * If that returns rows, page_index becomes 2 and the next pull-up asks for offset 20.
	 */
	private static final int PAGE_SIZE = 10;
	private int page_index = 0;
	/**
	 * Message codes: -3 redraws the list, -2 ends any refresh spinner and toasts a network error,
	 * and -1 is the 6-second timeout that ends a refresh nobody answered.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg != null){
				switch (msg.what) {
				case -3:
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					break;
				case -2://表示网络出错
					if(ballpark_video_list != null && ballpark_video_list.isRefreshing()){
						ballpark_video_list.onRefreshComplete();
					}
					if(getBaseFA() != null){
						getBaseFA().showToast("网络连接错误,请检查网络..");
					}
					break;
				case -1://6秒内没有服务器返回,默认刷新完成
					if(ballpark_video_list != null && ballpark_video_list.isRefreshing()){
						ballpark_video_list.onRefreshComplete();
					}
					break;
				}
			}
		};
	};
	/**
	 * Rows targeted by the last collect, comment and like taps, read back in resultBack. They stay
	 * -1 until a tap happens. A second tap before the reply arrives moves the reply onto the newer
	 * row.
	 */
	private int tempCollectionIndex = -1,tempCommentIndex = -1 ,tempLikesIndex = -1;
	private boolean isMePraise = false;
	/**
	 * The like button that was tapped. It stays disabled until the 1086 or 1087 reply re-enables
	 * it.
	 */
	private View button;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.ballpark_video_fragment_layout,null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initObject must run before mySetAdapter, which installs the adapter it creates. initView
		// must run before initListener and setView, which use the found views. The first page is
		// then requested with code 1078.
		initObject();
		initView(getView());
		initListener();
		mySetAdapter();
		setView();
		getVideoPlayBack(1078);
	}

	

	private void mySetAdapter() {
		// Mode.BOTH enables both gestures. Pull-down reloads the first page (1078) and pull-up
		// appends the next page (1079). Each gesture first hides the comment bar.
		ballpark_video_list.setMode(PullToRefreshBase.Mode.BOTH);
		ballpark_video_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if(ll_video_comment.getVisibility() == View.VISIBLE){
					ll_video_comment.setVisibility(View.GONE);
				}
				getVideoPlayBack(1078);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(ll_video_comment.getVisibility() == View.VISIBLE){
					ll_video_comment.setVisibility(View.GONE);
				}
				getVideoPlayBack(1079);
			}
		});
		ballpark_video_list.setAdapter(adapter);
	}

	private void initObject() {
		videoApi = new VideoApi();
		datas = new ArrayList<MarkEntity>();
		adapter = new MatchDetailsAdapter(getContext(), datas, this);
	}

	
	@Override
	public void initView(View v) {
		super.initView(v);
		public_nto_data_tv = (TextView)getViewById(v,R.id.public_nto_data_tv);
		public_nto_data_btn = (Button)getViewById(v,R.id.public_nto_data_btn);
		not_video_data = getViewById(v,R.id.not_video_data);
		ballpark_video_list = (PullToRefreshListView)getViewById(v, R.id.ballpark_video_list);
		pubic_not_data_img = (ImageView)getViewById(v, R.id.pubic_not_data_img);
		ll_video_comment = (LinearLayout)getViewById(v, R.id.ll_video_comment);
		video_comment_send_btn = (Button)getViewById(v, R.id.video_comment_send_btn);
		video_comment_edit =(EditText)getViewById(v, R.id.video_comment_edit);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		ballpark_video_list.setOnItemClickListener(this);
		ballpark_video_list.getRefreshableView().setOnScrollListener(this);
		video_comment_send_btn.setOnClickListener(this);
	}
	
	/**
	 * @param type 1078 :首次刷新, 1079 :加载更多
	 */
	private void getVideoPlayBack(int type){
		// When online, sends the search and replaces any pending -1 timeout with a fresh 6-second
		// one, so only the latest request's timer is pending. When offline, nothing is sent, and
		// -2 is posted after 1 second.
		if(NetworkUtils.isNetworkAvailable(getContext())){
			videoApi.searchMarkVideo(getParamsJson(type), this,type);
			mHandler.removeMessages(-1);
			mHandler.sendEmptyMessageDelayed(-1, 6000);
		}else{
			mHandler.sendEmptyMessageDelayed(-2, 1000);
		}
	}

	@Override
	public void resultBack(Object... param) {
		super.resultBack(param);
		try {
			// param[0] is the request code and param[1] is the raw reply. Any exception here, such
			// as a bad cast or a temp index still at -1, is logged and otherwise ignored.
			int type = (Integer) param[0];
			String result = (String) param[1];
			switch (type) {
			case 1078://首次刷新
				myRefresh(MarkVideoManager.parseData(getContext(), result));
				break;
			case 1079://加载更多
				myLoadMore(MarkVideoManager.parseData(getContext(), result));
				break;
			case 1049://发表评论
				video_comment_send_btn.setEnabled(true);
				CommentEntity comment = TeamManager.getMyPublishComment(result,getBaseFA().app.getCurrentUser(),getContext());
				if(comment != null){
					// The new comment goes to the front of the commented row's list, and the text
					// box is cleared only when the reply parses into a comment.
					datas.get(tempCommentIndex).getCommentsPages().add(0, comment);
					video_comment_edit.setText("");
					ll_video_comment.setVisibility(View.GONE);
				}
				
				// 隐藏Android默认的键盘
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(video_comment_edit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			case 1086://点赞
				// The button is re-enabled before the success check, so it works again even when
				// the server refuses.
				button.setEnabled(true);
				if(NewMatchManager.isSuccess(result,getContext())){
					datas.get(tempLikesIndex).getLikesPages().add(new LikesEntity(getBaseFA().app.getCurrentUser()));
					adapter.notifyDataSetChanged();
				}
				break;
			case 1087://取消点赞
				button.setEnabled(true);
				if(NewMatchManager.isSuccess(result,getContext())){
					NewMatchManager.removeLikes(datas.get(tempLikesIndex).getLikesPages(), getBaseFA().app.getCurrentUser());
					adapter.notifyDataSetChanged();
				}
				break;
			case 1092://收藏成功
				if(VideoManager.isSuccess(result)){
					Constants.getCollectionMarkList().add(datas.get(tempCollectionIndex));
					adapter.notifyDataSetChanged();
				}
				break;
			case 1093://取消收藏
				if(VideoManager.isSuccess(result)){
					// Uncollecting removes the entry from the shared list in Constants by the
					// row's id. Collecting, above, appends the row entity itself.
					removeCollectionMark(datas.get(tempCollectionIndex).getId());
					adapter.notifyDataSetChanged();
				}
				break;
			}
		} catch (Exception e) {
			Log.i("Leo", "BallParkVideoFragment_error2"+e.toString());
		}
	}
	
	/**
	 * Removes only the first entry whose id matches, ignoring case. Returning right after remove
	 * keeps the for-each loop from advancing over the changed list, which would throw
	 * ConcurrentModificationException.
	 */
	private void removeCollectionMark(String id) {
		if(Constants.getCollectionMarkList() != null){
			for(MarkEntity m : Constants.getCollectionMarkList()){
				if(m.getId().equalsIgnoreCase(id)){
					Constants.getCollectionMarkList().remove(m);
					return;
				}
			}
		}
	}

	private void setView() {
		// The "no video" panel is shown only when datas is empty, with its button hidden.
		if(datas != null && datas.size() >0 ){
			not_video_data.setVisibility(View.GONE);
		}else{
			pubic_not_data_img.setImageResource(R.drawable.video_no_video_icon);
			not_video_data.setVisibility(View.VISIBLE);
			public_nto_data_tv.setText("暂无视频");
			public_nto_data_btn.setVisibility(View.INVISIBLE);
		}
	}

	
	
	/**
	 * @param 1078 精彩集锦上拉刷新
	 * @param 1079 精彩集锦加载更多
	 */
	private String getParamsJson(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case 1078:
			map.put("ballParkId", getBaseFA().getLiveEntity().getBallPark().getBallParkId());
			map.put("offset", 0);
			map.put("length", PAGE_SIZE);
			break;
		case 1079:
			map.put("ballParkId", getBaseFA().getLiveEntity().getBallPark().getBallParkId());
			map.put("offset", (page_index) * PAGE_SIZE);
			map.put("length", PAGE_SIZE);
			break;
		}
		map.put("status", "Pass");
		return new JSONObject(map).toString();
	}
	
	
	/**
	 * Casts the host activity, so this fragment only works inside BallParkOptionActivity. Several
	 * calls here also need the activity to have a live entity with a ball park.
	 */
	public BallParkOptionActivity getBaseFA() {
		return (BallParkOptionActivity) getActivity();
	}
	
	@Override
	public Context getContext() {
		return getActivity();
	}
	
	
	
	
	private void myLoadMore(List<MarkEntity> videos) {
		// An empty page leaves page_index as it is, so the next pull-up asks for the same offset
		// again. The spinner is ended either way.
		if(videos != null && videos.size() >0 ){
			page_index++;
			if(datas != null){
				datas.addAll(videos);
			}
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		if(ballpark_video_list != null && ballpark_video_list.isRefreshing()){
			ballpark_video_list.onRefreshComplete();
		}
	}

	private void myRefresh(List<MarkEntity> videos) {
		// An empty reply keeps the old rows and page_index. A non-empty one replaces all rows and
		// resets page_index to 1, matching the first page of PAGE_SIZE already held.
		if(videos != null && videos.size() >0 ){
			page_index = 1;
			if(datas != null){
				datas.clear();
				datas.addAll(videos);
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		setView();
		if(ballpark_video_list != null && ballpark_video_list.isRefreshing()){
			ballpark_video_list.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The list's position is taken as one past the datas index here. myOnItemClick,
			// reached from the adapter, uses its position unchanged.
			MarkEntity markEntity = datas.get(position - 1);
			Bundle b = new Bundle();
			b.putSerializable("MarkEntity", markEntity);
			getBaseFA().gotoActivity(MarkVideoDetailsActivity.class, b);
		} catch (Exception e) {
			Log.i("Leo", "BallParkVideoFragment_error_1"+e.toString());
		}
	}

	@Override
	public void myOnClick(int position, View v) {
		// Adapter row callback. While offline every action is blocked, and collect, like and
		// comment also need a logged-in user, otherwise they open the login screen.
		if(!NetworkUtils.isNetworkAvailable(getContext())){
			getBaseFA().showToast("网络连接错误,请检查网络..");
			return;
		}
		switch (v.getId()) {
		case R.id.rl_item_btn:
			myOnItemClick(position, v);
			break;
		case R.id.match_details_sc_btn://收藏
			if(getBaseFA().app.getCurrentUser() == null){
				NewMatchManager.gotoLogin(getContext(),"BallParkOptionActivity");
				break;
			}
			tempCollectionIndex = position;
			boolean isCollection = NewMatchManager.isCollectionMark(datas.get(tempCollectionIndex).getId());
			String userId =getBaseFA().app.getCurrentUser().getUserId();
			// The stored collection state picks the request: "0" with reply code 1093 uncollects,
			// and "1" with 1092 collects.
			if(isCollection){//如果是已收藏状态
				videoApi.collectionVideo(userId, "TagVideo",datas.get(tempCollectionIndex).getId(),"0", this, 1093);
			}else{
				videoApi.collectionVideo(userId, "TagVideo", datas.get(tempCollectionIndex).getId(), "1",this, 1092);
			}
			break;
		case R.id.match_details_share_btn://分享
			NewMatchManager.shareMarkVideo(getContext(),datas.get(position));
			break;
		case R.id.match_details_praise_btn://赞
			if(getBaseFA().app.getCurrentUser() == null){
				NewMatchManager.gotoLogin(getContext(),"BallParkOptionActivity");
				break;
			}
			tempLikesIndex = position;
			button = v;
			button.setEnabled(false);
			userId = getBaseFA().app.getCurrentUser().getUserId();
			//判断是否是点赞状态
			isMePraise = NewMatchManager.isMePraise(userId,datas.get(tempLikesIndex).getLikesPages());
			if(isMePraise){//已经点赞,请求取消
				videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise,datas.get(tempLikesIndex).getId(),userId), this, 1087);
			}else{//没有点赞,请求点赞
				videoApi.likeOrCancel(NewMatchManager.getParams("TagVideo", isMePraise, datas.get(tempLikesIndex).getId(), userId), this, 1086);
			}
			break;
		case R.id.match_details_comment_btn:
			if(getBaseFA().app.getCurrentUser() == null){
				NewMatchManager.gotoLogin(getContext(),"BallParkOptionActivity");
				break;
			}
			// Only records the row and shows the comment bar. The send button's handler, onClick,
			// actually posts the comment.
			tempCommentIndex = position;
			ll_video_comment.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void myOnItemClick(int position,View view) {
		try {
			MarkEntity markEntity = datas.get(position);
			Bundle b = new Bundle();
			b.putSerializable("MarkEntity", markEntity);
			getBaseFA().gotoActivity(MarkVideoDetailsActivity.class, b);
		} catch (Exception e) {
			Log.i("Leo", "NewMatchDetailsActivity_error_2:"+e.toString());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the comment bar, but tempCommentIndex keeps the last row.
		if(ll_video_comment.getVisibility() == View.VISIBLE){
			ll_video_comment.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_comment_send_btn:
			try {
				String content = video_comment_edit.getText().toString().trim();
				// Uses the row picked by the last comment tap. The button is disabled only while a
				// comment is on its way, until the 1049 reply.
				video_comment_send_btn.setEnabled(!NewMatchManager.sendComment(getContext(),this,content,datas.get(tempCommentIndex),getBaseFA().app.getCurrentUser().getUserId()));
			} catch (Exception e) {
			}
			break;
		}
	}

	public void loginSuccess() {
		// Redraws the list 2 seconds after login through message -3, so the rows are redrawn with
		// the new user.
		mHandler.sendEmptyMessageDelayed(-3, 2000);
	}
	
}
