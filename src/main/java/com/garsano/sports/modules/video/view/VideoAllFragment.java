/*
 * Shows a paged, pull-to-refresh list of videos fetched through VideoApi, with a no-data panel and
 * a back button. onActivityCreated builds the objects and views, wires the listeners and the
 * adapter, then requests the first page. Pulling down requests the first page again, and pulling
 * up requests the next one. Each request carries a code, 1052 for the first page and 1053 for the
 * next, that comes back in resultBack, which routes the parsed result to myRefresh or myLoadMore.
 * A Handler posts delayed messages that stop the spinner after a timeout or report a missing
 * network, while page_index and isFristInitData decide offsets and first-load behavior.
 */
package com.garsano.sports.modules.video.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.discovery.CommonShellActivity;
import com.garsano.sports.modules.recommend.video.VideoDetailsActivity;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.modules.video.adapter.AttentioVideoListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全部精彩视频
 *
 */
public class VideoAllFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**视频列表**/
    private PullToRefreshListView video_all_list;
    /**无数据提示布局*/
    private View hot_not_data;
    /**无数据提示**/
    private TextView public_nto_data_tv;
    /**标题栏布局**/
    private FrameLayout fl_all_video_top;
    /**无数据时的重试按钮**/
    private Button public_nto_data_btn;

    private VideoApi videoApi;
    /**
     * Backing list shared by reference with the adapter. It is only cleared and appended to, never
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<VideoEntity> datas;
    private AttentioVideoListAdapter adapter;
    private RelativeLayout rl_videl_all;
    private static final int PAGE_SIZE = 10;
    private LinearLayout all_video_back_btn;
    /**
     * Count of pages already loaded. A non-empty refresh sets it to 1, and each non-empty
     * load-more raises it by one. It is multiplied by PAGE_SIZE to form the next offset.
     */
    private int page_index=0;

    /**是否是初始化数据获取*/
    private boolean isFristInitData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.video_all_fragment_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. The adapter must exist and the views must be found before listeners
        // and the adapter are attached, and all of that must happen before the first request,
        // whose answer writes into the list.
        initObject();
        initView(getView());
        initListener();
        setView();
        mySetAdapter();
        getRecommendVideo(1052);
    }

    /**
     * 设置页面
     */
    private void setView() {
        fl_all_video_top.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        video_all_list = (PullToRefreshListView)getViewById(v,R.id.video_all_list);
        hot_not_data = getViewById(v,R.id.hot_not_data);
        public_nto_data_tv = (TextView)getViewById(v,R.id.public_nto_data_tv);
        fl_all_video_top = (FrameLayout)getViewById(v,R.id.fl_all_video_top);
        public_nto_data_btn = (Button)getViewById(v,R.id.public_nto_data_btn);
        rl_videl_all = (RelativeLayout)getViewById(v,R.id.rl_videl_all);
        all_video_back_btn = (LinearLayout)getViewById(v,R.id.all_video_back_btn);
    }

    private void initObject() {
        videoApi = new VideoApi();
        datas = new ArrayList<>();
        adapter = new AttentioVideoListAdapter(getContext(),datas);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Dropping every pending message keeps a delayed timeout or no-network message from
        // reaching views that are being torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void initListener() {
        super.initListener();
        video_all_list.setOnItemClickListener(this);
        public_nto_data_btn.setOnClickListener(this);
        all_video_back_btn.setOnClickListener(this);
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        try {
            // Any answer closes the loading dialog and ends the first-load phase. After that,
            // requests show no dialog and a missing network no longer shows the panel.
            getBaseFA().dismissDialog();
            isFristInitData = false;
            // param[0] is the request code given to findVideos and param[1] the raw response text.
            // A wrong type or a parse failure lands in the catch below, which only logs and stops
            // the spinner.
            int type = (int)param[0];
            String result = (String)param[1];
            switch (type){
                case 1052://推荐的数据
                    myRefresh(VideoManager.parseVideoData(result,getContext()));
                    break;
                case 1053://加载更多
                    myLoadMore(VideoManager.parseVideoData(result,getContext()));
                    break;
            }

        }catch (Exception e){
            Log.i("Rowan","VideoAllFragment_error_1:"+e.toString());
            if(video_all_list != null && video_all_list.isRefreshing())
                video_all_list.onRefreshComplete();
        }
    }

    private void mySetAdapter() {
        // BOTH enables pulling down and pulling up on the same list.
        video_all_list.setMode(PullToRefreshBase.Mode.BOTH);
        video_all_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The last-updated label shows the current date and time in abbreviated form, and
                // then the first page is requested again.
                String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getRecommendVideo(1052);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getRecommendVideo(1053);//加载更多
            }
        });
        video_all_list.setAdapter(adapter);

    }


    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sent 6 seconds after each request; it only ends a running refresh animation and
                // leaves the data as it is.
                case -1:// 请求超时
                    if(video_all_list != null) {
                        if (video_all_list.isRefreshing())
                            video_all_list.onRefreshComplete();
                    }
                    break;
                case -2:// 无网络
                    if(video_all_list != null){
                        if(video_all_list.isRefreshing())
                            video_all_list.onRefreshComplete();
                    }

                    // Once the fragment has no activity there is nothing to toast on, so the
                    // message is dropped.
                    if(getActivity() == null)
                        break;
                    getBaseFA().showToast("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef,\u8bf7\u7a0d\u5019\u518d\u8bd5..");
                    // The no-network panel appears only while no answer has arrived yet; after
                    // that, a failed pull shows the toast alone.
                    if(isFristInitData)
                        ((CommonShellActivity)getActivity()).setViewState(hot_not_data,View.VISIBLE, R.string.no_network, R.string.try_again);
                    break;
            }
        }
    };


    public void getRecommendVideo(int type) {
        try {
            // Without a network nothing is sent, and the no-network message fires one second later
            // instead.
            if(NetworkUtils.isNetworkAvailable(getContext())) {
                if(isFristInitData)
                    getBaseFA().showDialog();
                switch (type) {
                    case 1052:// 请求 推荐的数据
                        videoApi.findVideos(getJsonString(type), this, type);
                        break;
                    case 1053:// 请求 推荐加载更多的数据
                        videoApi.findVideos(getJsonString(type), this, type);
                        break;
                }
                // Removing any pending timeout first leaves only one, counted from the newest
                // request.
                mHandler.removeMessages(-1);
                mHandler.sendEmptyMessageDelayed(-1,6000L);
            }else{
                mHandler.sendEmptyMessageDelayed(-2,1000L);
            }
        }catch (Exception e){
            Log.i("Rowan","VideoIndexFragment_error_3:"+e.toString());
        }
    }

    private String getJsonString(int type) {
        Map<String , Object> map  = new HashMap<String , Object>();
        switch (type){
            case 1052://推荐的数据
                // The first page always asks for offset 0 and length 10.
                map.put("offset",0*PAGE_SIZE);
                map.put("length",PAGE_SIZE);
                break;
            case 1053://加载更多
                // With page_index 1 after a refresh, this asks for offset 10 and length 10. Once
                // that page arrives, the next pull asks for offset 20.
                map.put("offset",page_index*PAGE_SIZE);//偏移量，等于页面索引 * 每页显示的数量。
                map.put("length",PAGE_SIZE);
                break;
        }
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    private BaseFragmentActivity getBaseFA(){
        // Requires the host activity to be a BaseFragmentActivity, since the cast fails otherwise.
        return (BaseFragmentActivity)getActivity();
    }

    /**
     * 点击listView的某项跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The list position is shifted down by one before indexing the data, so list position
            // 1 opens datas[0]. An index outside the data throws and is only logged, so nothing
            // opens.
            VideoEntity videoEntity = datas.get(position - 1);
            Intent intent = new Intent(getContext(),VideoDetailsActivity.class);
            Bundle b = new Bundle();
            // The entity goes into a Bundle stored under the extra "data", so the detail screen
            // reads it in two steps.
            b.putSerializable("VideoEntity", videoEntity);
            intent.putExtra("data",b);
            startActivity(intent);
        }catch(Exception e){
            Log.i("Rowan","VideoIndexFragment_error_2:"+e.toString());
        }
    }

    private void myRefresh(List<VideoEntity> refresh){
        // A null or empty result keeps the current rows and shows the no-data panel with a retry
        // label. A non-empty one hides the panel, replaces all rows and resets paging to one
        // loaded page; the casts need the host to be a CommonShellActivity.
        if(refresh != null && refresh.size() > 0) {
            ((CommonShellActivity)getActivity()).setViewState(hot_not_data,View.GONE,0,0);
            page_index = 1;
            if(datas != null){
                datas.clear();
                datas.addAll(refresh);
            }

            if(adapter != null) {
                // Setting the adapter again makes the list rebuild its rows from the replaced
                // data.
                video_all_list.setAdapter(adapter);
            }
        }else{
            ((CommonShellActivity)getActivity()).setViewState(hot_not_data,View.VISIBLE, R.string.no_data,R.string.try_again);
        }
        // The spinner is stopped whether or not data arrived, so a pull never stays stuck once an
        // answer comes back.
        if(video_all_list.isRefreshing())
            video_all_list.onRefreshComplete();
    }

    private void myLoadMore(List<VideoEntity> loadmore){
        // Only a non-empty page advances page_index, so after an empty answer the next pull asks
        // for the same offset again.
        if(loadmore != null && loadmore.size() > 0) {
            page_index++;
            if(datas != null){
                datas.addAll(loadmore);
            }

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        if(video_all_list.isRefreshing())
            video_all_list.onRefreshComplete();
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_nto_data_btn:
                // Retrying from the no-data panel requests the first page again.
                getRecommendVideo(1052);
                break;
            case R.id.all_video_back_btn:
                getActivity().finish();
                break;
        }
    }
}
