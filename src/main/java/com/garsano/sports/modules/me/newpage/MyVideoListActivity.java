/*
 * Shows the current user's video list in a pull-to-refresh list and lets them like, collect,
 * share, comment on or open each video. onCreate builds the list, registers a broadcast receiver,
 * then calls initData, which requests the list with code 1102. Every asynchronous reply comes back
 * through resultBack, which switches on the numeric code passed first. A click stores the row
 * position in tempLikesIndex, tempCollectionIndex or tempCommentIndex, and the matching reply
 * later reads that field. A Handler closes the refresh indicator or shows a no-network view, and
 * broadcasts from other screens change or remove rows by index.
 */
package com.garsano.sports.modules.me.newpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CommentEntity;
import com.garsano.sports.entity.LikesEntity;
import com.garsano.sports.entity.MarkEntity;
import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.discovery.mark.MarkVideoManager;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.newmatch.NewMatchManager;
import com.garsano.sports.modules.newmatch.adapter.MatchDetailsAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的视频列表
 */
public class MyVideoListActivity extends BaseActivity implements MatchDetailsAdapter.MyOnClickListener,
        View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Built over the same datas list, so every change to datas must be followed by
     * notifyDataSetChanged for the rows to redraw.
     */
    private MatchDetailsAdapter adapter;// 适配器对象
    private VideoApi videoApi;// 请求接口总访问类
    /**
     * Passed to the adapter in initObject and later cleared and refilled rather than replaced, so
     * the adapter keeps seeing the current rows.
     */
    private List<MarkEntity> datas;// 视频列表
    private View my_video_not_data;// 无数据时显示
    private PullToRefreshListView my_video_listview;
    private LinearLayout my_video_back_btn;// 返回键
    private Button public_nto_data_btn;// 重试按钮
    /**
     * Set to false by resultBack on any reply, so the loading dialog appears only until the first
     * reply arrives, not on later pull-to-refresh loads.
     */
    private boolean isFristInitData = true;// 是否第一次刷新数据
    // 广播相关
    private IntentFilter filter;
    // 评论相关
    private EditText video_comment_edit;
    private Button video_comment_send_btn;
    /**
     * Comment input bar: shown by a row's comment button, hidden again on any scroll-state change
     * or after a comment is posted.
     */
    private LinearLayout ll_video_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_list_layout);
        // Order matters: initObject creates the adapter before mySetAdapter uses it, and initView
        // finds the views that initListener and mySetAdapter then use.
        initObject();
        initView();
        initListener();
        mySetAdapter();
        initData();
    }

    /** 初始化对象 **/
    private void initObject() {
        videoApi = new VideoApi();
        datas = new ArrayList<MarkEntity>();
        adapter = new MatchDetailsAdapter(this, datas, this);
        // 广播相关
        filter = new IntentFilter();
        filter.addAction("like_action");
        filter.addAction("remove_mark_have_me");
        // The receiver field is set by its initializer before onCreate runs, so it is non-null
        // here; onDestroy unregisters it.
        registerReceiver(receiver, filter);
    }

    /** 初始化View **/
    @Override
    public void initView() {
        super.initView();
        my_video_back_btn = (LinearLayout) getViewById(R.id.my_video_back_btn);
        my_video_not_data = getViewById(R.id.my_video_not_data);
        my_video_listview = (PullToRefreshListView) getViewById(R.id.my_video_listview);
        public_nto_data_btn = (Button) getViewById(R.id.public_nto_data_btn);
        ll_video_comment = (LinearLayout) getViewById(R.id.ll_video_comment);
        video_comment_send_btn = (Button) getViewById(R.id.video_comment_send_btn);
        video_comment_edit = (EditText) getViewById(R.id.video_comment_edit);
    }

    /** 初始化监听 **/
    @Override
    public void initListener() {
        super.initListener();
        public_nto_data_btn.setOnClickListener(this);
        my_video_back_btn.setOnClickListener(this);
        video_comment_send_btn.setOnClickListener(this);
        my_video_listview.getRefreshableView().setOnScrollListener(this);
    }

    /** 设置适配器 **/
    private void mySetAdapter() {
        my_video_listview.setAdapter(adapter);
        // Only pulling down from the top is enabled, and a refresh reloads the whole list through
        // initData; there is no pull-up paging.
        my_video_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        my_video_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows an abbreviated date and time of this refresh.
                String label = DateUtils.formatDateTime(MyVideoListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }
        });
    }

    /**
     * 初始化数据，多次使用
     */
    protected void initData() {
        if (NetworkUtils.isNetworkAvailable(this)) {// 网络有连接
            // With no signed-in user no request is sent, but the 8-second message is still
            // scheduled below, so an open refresh indicator still closes.
            if (app.getCurrentUser() != null) {
                if (isFristInitData) {
                    showDialog();
                }
                videoApi.getMyVideoList("MeInTagVideo", app.getCurrentUser().getUserId(), this, 1102);
            }
            // Removing any pending -1 first makes repeated refreshes restart the 8-second window
            // instead of stacking several timeouts.
            mHandler.removeMessages(-1);
            mHandler.sendEmptyMessageDelayed(-1, 8000L);
        } else {// 网络无连接
            // Offline: after one second message -2 stops the refresh and shows the no-network view
            // with a retry button.
            mHandler.sendEmptyMessageDelayed(-2, 1000L);
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on the main thread and may
     * touch views; only what values -1 and -2 are handled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case -2:// 当前无网络连接
                        if (my_video_listview != null && my_video_listview.isRefreshing()) {
                            my_video_listview.onRefreshComplete();
                        }
                        setViewState(my_video_not_data, View.VISIBLE, R.string.no_network, R.string.try_again);
                        showToast("网络连接错误,请稍候再试..");
                        break;

                    case -1:// 下拉刷新结束
                        if (my_video_listview != null && my_video_listview.isRefreshing()) {
                            my_video_listview.onRefreshComplete();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initObject.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /** 回调函数返回 **/
    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        try {
            // Runs for every reply, including failed ones, before the code is checked.
            isFristInitData = false;
            dismissDialog();
            // param[0] must be the Integer request code and param[1] the response string; a bad
            // cast or short array is caught and logged below.
            int type = (Integer) param[0];
            String result = (String) param[1];
            switch (type) {
            // 点赞
                case 1086:
                    // The like view disabled in myOnClick is enabled again whether or not the
                    // request succeeded.
                    button.setEnabled(true);
                    if (NewMatchManager.isSuccess(result, this)) {
                        // Instead of reloading, the row is updated locally: a like for the current
                        // user is added to row tempLikesIndex.
                        datas.get(tempLikesIndex).getLikesPages().add(new LikesEntity(app.getCurrentUser()));
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // 取消点赞
                case 1087:
                    button.setEnabled(true);
                    if (NewMatchManager.isSuccess(result, this)) {
                        NewMatchManager.removeLikes(datas.get(tempLikesIndex).getLikesPages(), app.getCurrentUser());
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // 收藏
                case 1092:
                    if (VideoManager.isSuccess(result)) {
                        // The collected video is added to the shared collection list in Constants,
                        // so other screens see it too.
                        Constants.getCollectionMarkList().add(datas.get(tempCollectionIndex));
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // 取消收藏
                case 1093:
                    if (VideoManager.isSuccess(result)) {
                        removeCollectionMark(datas.get(tempCollectionIndex).getId());
                        adapter.notifyDataSetChanged();
                    }
                    break;

                // 我的视频列表
                case 1102:
                    // The parsed list replaces the rows; a null or empty result leaves the old
                    // rows and shows the no-data view.
                    myRefresh(MarkVideoManager.parseData(this, result));
                    break;

                // 视频评论
                case 1049:
                    video_comment_send_btn.setEnabled(true);
                    CommentEntity comment = TeamManager.getMyPublishComment(result, app.getCurrentUser(), this);
                    if (comment != null) {
                        // The new comment goes to position 0 of that row's comment list; the input
                        // is cleared and the bar hidden only when parsing gave a comment.
                        datas.get(tempCommentIndex).getCommentsPages().add(0, comment);
                        video_comment_edit.setText("");
                        ll_video_comment.setVisibility(View.GONE);
                    }
                    // 评论完后隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden whether or not the comment was posted.
                    imm.hideSoftInputFromWindow(video_comment_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // The dialog is already dismissed at this point, so a failing reply only logs.
            Log.i("Leo", getClass().getSimpleName() + "_error_1" + e.toString());
        }
    }

    /**
     * 下拉刷新
     * 
     * @param dataList
     */
    private void myRefresh(List<MarkEntity> dataList) {
        // In the empty branch the refresh indicator is left open until message -1 from initData
        // closes it, at most 8 seconds later.
        if (null != dataList && dataList.size() > 0) {
            setViewState(my_video_not_data, View.GONE, 0, 0);
            datas.clear();
            datas.addAll(dataList);
            adapter.notifyDataSetChanged();
            if (my_video_listview != null && my_video_listview.isRefreshing()) {
                my_video_listview.onRefreshComplete();
            }
        } else {
            setViewState(my_video_not_data, View.VISIBLE, R.string.no_data, R.string.try_again);
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Each starts at -1 and holds the row of the last click for that action until its reply
     * arrives.
     */
    private int tempCollectionIndex = -1;
    private int tempCommentIndex = -1;
    private int tempLikesIndex = -1;
    private boolean isMePraise = false;
    /**
     * The like view from the last like click, disabled until reply 1086 or 1087 enables it.
     */
    private View button;

    /** 点击事件的分发 **/
    @Override
    public void myOnClick(int position, View v) {
        // Every action, including opening a video, needs a network connection.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("网络连接错误,请检查网络..");
            return;
        }
        switch (v.getId()) {
        // 整个item的点击事件
            case R.id.rl_item_btn:
                myOnItemClick(position, v);
                break;

            // 点赞
            case R.id.match_details_praise_btn:
                if (app.getCurrentUser() == null) {
                    NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
                    return;
                }
                tempLikesIndex = position;
                button = v;
                button.setEnabled(false);
                String userId = app.getCurrentUser().getUserId();
                // The current like state picks the request: if the user already liked row 3, code
                // 1087 cancels it; otherwise code 1086 adds a like.
                isMePraise = NewMatchManager.isMePraise(userId, datas.get(tempLikesIndex).getLikesPages());
                if (isMePraise) {// 已经点赞过，再一次点击就是取消点赞
                    videoApi.likeOrCancel(
                            NewMatchManager.getParams("TagVideo", isMePraise, datas.get(tempLikesIndex).getId(),
                                    userId), this, 1087);
                } else {// 否则就是点赞
                    videoApi.likeOrCancel(
                            NewMatchManager.getParams("TagVideo", isMePraise, datas.get(tempLikesIndex).getId(),
                                    userId), this, 1086);
                }
                break;

            // 收藏
            case R.id.match_details_sc_btn:
                if (app.getCurrentUser() == null) {
                    NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
                    return;
                }
                tempCollectionIndex = position;
                // Already collected sends "0" with code 1093 to remove it; not collected sends "1"
                // with code 1092 to add it.
                boolean isCollection = NewMatchManager.isCollectionMark(datas.get(tempCollectionIndex).getId());
                String userId1 = app.getCurrentUser().getUserId();
                if (isCollection) {// 如果此视频已经被当前用户收藏，则此时表示为取消收藏
                    videoApi.collectionVideo(userId1, "TagVideo", datas.get(tempCollectionIndex).getId(), "0", this,
                            1093);
                } else {// 否则表示收藏视频
                    videoApi.collectionVideo(userId1, "TagVideo", datas.get(tempCollectionIndex).getId(), "1", this,
                            1092);
                }
                break;

            // 分享
            case R.id.match_details_share_btn:
                NewMatchManager.shareMarkVideo(this, datas.get(position));
                break;

            // 评论
            case R.id.match_details_comment_btn:
                if (app.getCurrentUser() == null) {
                    NewMatchManager.gotoLogin(this, "SearchMarkVideoActivity");
                    return;
                }
                tempCommentIndex = position;
                // Only records the row and shows the bar; sending happens in onClick through
                // video_comment_send_btn.
                ll_video_comment.setVisibility(View.VISIBLE);// 显示输入框
                break;

            default:
                break;
        }
    }

    /** 条目的点击事件 **/
    private void myOnItemClick(int position, View v) {
        try {
            // The position is passed as "Index", the same extra name the broadcast receiver reads
            // to locate rows.
            MarkEntity markEntity = datas.get(position);
            Bundle b = new Bundle();
            b.putSerializable("MarkEntity", markEntity);
            b.putInt("Index", position);
            gotoActivity(MarkVideoDetailsActivity.class, b);
        } catch (Exception e) {
            // A position outside datas throws here and is only logged, so nothing opens.
            Log.i("Leo", "SearchMarkVideoActivity_error_3:" + e.toString());
        }
    }

    /**
     * 设置当前View的状态
     * 
     * @param v
     * @param type
     * @param context
     * @param buttonText
     */
    public void setViewState(View v, int type, int context, int buttonText) {
        // Visibility is set first; only VISIBLE also fills in the message and button text.
        v.setVisibility(type);
        switch (type) {
            case View.GONE:
            case View.INVISIBLE:

                break;

            case View.VISIBLE:
                Button b = (Button) v.findViewById(R.id.public_nto_data_btn);
                ((TextView) v.findViewById(R.id.public_nto_data_tv)).setText(context);
                // For no_data the retry button becomes INVISIBLE, keeping its space; any other
                // message, such as no_network, shows the button with buttonText.
                if (R.string.no_data == context) {
                    b.setVisibility(View.INVISIBLE);
                } else {
                    b.setVisibility(View.VISIBLE);
                    b.setText(buttonText);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 发送评论按钮点击事件
            case R.id.video_comment_send_btn:
                try {
                    // Trimmed, so text that is only spaces arrives as an empty string.
                    String content = video_comment_edit.getText().toString().trim();
                    // Disabled only while a comment is on its way, until the 1049 response enables
                    // it again.
                    video_comment_send_btn.setEnabled(!NewMatchManager.sendComment(this, this, content,
                            datas.get(tempCommentIndex), app.getCurrentUser().getUserId()));
                } catch (Exception e) {
                    // Errors such as tempCommentIndex still being -1, where datas.get(-1) throws,
                    // end here with a toast.
                    Log.i("Leo", getClass().getSimpleName() + "_error_2" + e.toString());
                    showToast("评论失败,请稍候再试..");
                }
                break;

            // 重试
            case R.id.public_nto_data_btn:
                // Retry reruns the full load, including the network check.
                initData();
                break;

            // 返回
            case R.id.my_video_back_btn:

                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 移除被删除的收藏记录
     * 
     * @param id
     */
    private void removeCollectionMark(String id) {
        // Ids are compared ignoring case, and the loop returns right after the first removal, so
        // only one match is removed and iteration does not continue over the changed list.
        if (Constants.getCollectionMarkList() != null) {
            for (MarkEntity m : Constants.getCollectionMarkList()) {
                if (m.getId().equalsIgnoreCase(id)) {
                    Constants.getCollectionMarkList().remove(m);
                    return;
                }
            }
        }
    }

    /** listView滑动监听 **/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change hides the comment bar; tempCommentIndex keeps its value.
        if (ll_video_comment.getVisibility() == View.VISIBLE) {
            ll_video_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Required by OnScrollListener; scroll position is not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Reads "Type" and "Index" extras, both defaulting to -1; for types 1086 and 1087 an index of
     * -1 or past the end throws and is caught below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                try {
                    int index = intent.getIntExtra("Index", -1);
                    int type = intent.getIntExtra("Type", -1);
                    switch (type) {
                        case 1086:// 点赞成功
                            datas.get(index).getLikesPages().add(new LikesEntity(app.getCurrentUser()));
                            adapter.notifyDataSetChanged();
                            break;

                        case 1087:// 取消点赞成功
                            NewMatchManager.removeLikes(datas.get(index).getLikesPages(), app.getCurrentUser());
                            adapter.notifyDataSetChanged();
                            break;

                        case 1101:// 删除视频

                            // Reads the same "Index" extra again and checks it against datas
                            // before removing.
                            int i = intent.getIntExtra("Index", -1);
                            if (i >= 0 && i < datas.size()) {
                                datas.remove(i);
                                adapter.notifyDataSetChanged();
                                // Once the last row is removed the list is empty, so the no-data
                                // view is shown.
                                if (datas.size() <= 0) {
                                    setViewState(my_video_not_data, View.VISIBLE, R.string.no_data, R.string.try_again);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.i("Leo", "NewMatchDetailsActivity_error_3:" + e.toString());
                }
            }
        }
    };

}
