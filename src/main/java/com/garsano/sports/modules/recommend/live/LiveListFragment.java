/*
 * Shows a paged list of live broadcasts for the city chosen in the parent RecommendFragment, and
 * opens SelectLiveSiteActivity for a broadcast that has started. Three triggers call initData with
 * request type 1054 or 1055: pulling down, pulling up, and the retry button on the empty view.
 * initData builds JSON paging parameters and asks VideoApi, which later calls resultBack on this
 * fragment with the same type and the response text. resultBack parses the response and then
 * either replaces the rows (myRefresh) or appends them (myLoadMore); both work on the shared datas
 * list that the adapter displays. A delayed handler message ends a refresh spinner that no
 * response has ended.
 */
package com.garsano.sports.modules.recommend.live;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.NavigationActivity;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.recommend.RecommendFragment;
import com.garsano.sports.modules.recommend.adapter.LiveAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Stays true until the first call to initData that finds a network. While it is true, that
     * call shows the parent's waiting dialog, and a missing network shows the no-network view
     * instead of only a toast.
     */
    public boolean                isFristInitData      = true;
    private PullToRefreshListView live_listview;
    private LiveAdapter           adapter;
    private static final int      PAGE_SIZE            = 10;
    /**
     * Number of pages already held in datas; the next pull-up requests offset page_index *
     * PAGE_SIZE. A non-empty refresh resets it to 1, and each non-empty load-more adds 1.
     */
    private int                   page_index           = 0;
    private List<LiveEntity>      datas;
    private View                  live_not_data;
    private VideoApi              videoApi;
    private RecommendFragment     recommend;
    private Button                public_nto_data_btn;
    /**
     * Read only by the retry button, which requests the access token again while this is false.
     */
    private boolean               initEzvizTokenSuccess = false;

    /**
     * Created on the thread that builds the fragment, so its messages run there. What -1 ends a
     * refresh spinner that no response has ended within the timeout set in initData; what -2
     * reports a missing network.
     */
    private Handler               mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                if (live_listview != null && live_listview.isRefreshing()) {
                    live_listview.onRefreshComplete();
                }
                break;
            case -2:// 网络不可用
                if (live_listview != null && live_listview.isRefreshing()) {
                    live_listview.onRefreshComplete();
                }
                if (getActivity() == null) {
                    break;
                }
                getBaseFA().showToast("网络连接错误,请稍候再试..");
                // A missing network replaces the list area with the no-network view only before
                // any networked load has begun; later failures only toast.
                if (isFristInitData) {
                    ((NavigationActivity) getActivity()).setViewState(live_not_data, View.VISIBLE, R.string.no_network, R.string.try_again);
                }
                break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be nested in a RecommendFragment, since the cast throws otherwise.
        // initData and resultBack read its dialog and currCityId.
        recommend = (RecommendFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent drops the root's layout params from the XML, so full-size
        // params are set on the next line.
        View view = View.inflate(getContext(), R.layout.live_fragment_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is new on every creation, including a restore from saved state, so this setup
        // always runs. Order matters: the adapter and api objects must exist before the list is
        // bound and listeners are set.
        initObject();
        initView(getView());
        mysetAdapter();
        initListener();
        getEzvizToken();
    }

    /** 获取萤石的token */
    private void getEzvizToken() {
        // Without a network the token is not requested here; the retry button asks for it again
        // later.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            videoApi.getAccessToken(this, 1057);
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        live_listview = (PullToRefreshListView) getViewById(v, R.id.live_listview);
        live_not_data = getViewById(v, R.id.live_not_data);
        public_nto_data_btn = (Button) getViewById(v, R.id.public_nto_data_btn);
    }

    /**
     * Type 1054 reloads the first page and 1055 fetches the next one. Any other type sends no
     * request but still arms the timeout.
     */
    public void initData(int type) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (isFristInitData) {
                isFristInitData = false;
                if (recommend.dialog != null && !recommend.dialog.isShowing()) {
                    recommend.dialog.show();
                }
            }
            // With an empty city id nothing is requested, yet the timeout below is still posted so
            // a pulled spinner stops.
            if (recommend.currCityId.length() > 0) {
                switch (type) {
                case 1054:
                    videoApi.findLiveList(getParams(type), this, type);
                    break;
                case 1055:
                    videoApi.findLiveList(getParams(type), this, type);
                    break;
                }
            }
            // Removing the pending timeout first keeps only one queued, and each call restarts the
            // six-second window.
            mHandler.removeMessages(-1);
            mHandler.sendEmptyMessageDelayed(-1, 6000);
        } else {
            // No request is made; the -2 message ends the spinner and shows the network error
            // after one second.
            mHandler.sendEmptyMessageDelayed(-2, 1000);
        }
    }

    /**
     * Example: with page_index 2, type 1055 gives offset 20 and length 10, so rows 20 to 29. Type
     * 1054 always asks for offset 0, and an unknown type yields a JSON object with no keys.
     */
    private String getParams(int type) {
        Map<String, Object> map = new HashMap<>();
        switch (type) {
        case 1054:// 下拉刷新
            map.put("cityId", recommend.currCityId);
            map.put("offset", 0);
            map.put("length", PAGE_SIZE);
            break;
        case 1055:// 上拉加载更多
            map.put("cityId", recommend.currCityId);
            map.put("offset", page_index * PAGE_SIZE);
            map.put("length", PAGE_SIZE);
            break;
        }
        JSONObject result = new JSONObject(map);
        return result.toString();
    }

    @Override
    public void initListener() {
        super.initListener();
        live_listview.setOnItemClickListener(this);
        public_nto_data_btn.setOnClickListener(this);
    }

    private void initObject() {
        datas = new ArrayList<>();
        adapter = new LiveAdapter(datas, getContext());
        videoApi = new VideoApi();
    }

    private void mysetAdapter() {
        // BOTH enables both gestures: pull-down maps to request type 1054 and pull-up to 1055.
        live_listview.setMode(PullToRefreshBase.Mode.BOTH);
        live_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header's last-updated label is set to the moment this pull-down began, not
                // to when data arrives.
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData(1054);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(1055);
            }
        });
        live_listview.setAdapter(adapter);
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        if (recommend.dialog != null && recommend.dialog.isShowing()) {
            recommend.dialog.dismiss();
        }
        try {
            if (param != null && param.length > 0) {
                int type = (Integer) param[0];
                String result = (String) param[1];
                switch (type) {
                case 1054:// 下拉刷新
                    myRefresh(VideoManager.parseLiveData(result, getContext()));
                    break;
                case 1055:// 加载更多
                    myLoadMore(VideoManager.parseLiveData(result, getContext()));
                    break;
                }
            }
        } catch (Exception e) {
            Log.i("Trace", "LiveFragment_error_1: " + e.toString());
        }
    }

    /**
     * A null or empty page leaves page_index as it was, so the next pull-up repeats the same
     * offset. The spinner is ended in every case.
     */
    private void myLoadMore(List<LiveEntity> parseLiveData) {
        if (parseLiveData != null && parseLiveData.size() > 0) {
            page_index++;
            if (datas != null) {
                datas.addAll(parseLiveData);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (live_listview.isRefreshing()) {
            live_listview.onRefreshComplete();
        }
    }

    /**
     * A non-empty first page replaces all rows and sets page_index to 1, because that page is now
     * loaded. An empty one shows the no-data view but keeps the previous rows in datas.
     */
    private void myRefresh(List<LiveEntity> parseLiveData) {
        if (parseLiveData != null && parseLiveData.size() > 0) {
            ((NavigationActivity) getActivity()).setViewState(live_not_data, View.GONE, 0, 0);
            page_index = 1;
            if (datas != null) {
                datas.clear();
                datas.addAll(parseLiveData);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ((NavigationActivity) getActivity()).setViewState(live_not_data, View.VISIBLE, R.string.no_data, R.string.try_again);
        }
        if (live_listview.isRefreshing()) {
            live_listview.onRefreshComplete();
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached; the adapter and
        // the network checks use this context.
        return getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Data rows start at list position 1, so position 1 maps to datas index 0. An
            // out-of-range index throws and is reported by the catch below.
            LiveEntity liveEntity = datas.get(position - 1);
            boolean state = adapter.getState(liveEntity.getSysDate(), liveEntity.getStartHours(), liveEntity.getEndHours());
            // The state text is stored on the entity itself, so SelectLiveSiteActivity receives it
            // and shows it.
            if (state) {
                liveEntity.setLiveState("直播中");
                Bundle b = new Bundle();
                b.putSerializable("LiveEntity", liveEntity);
                Intent intent = new Intent(getActivity(), SelectLiveSiteActivity.class);
                // The bundle goes under the extra key data, and SelectLiveSiteActivity reads the
                // entity back from key LiveEntity inside it.
                intent.putExtra("data", b);
                startActivity(intent);
            } else {
                liveEntity.setLiveState("未开始");
                getBaseFA().showToast("直播尚未开始,请耐心等候..");
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    private BaseFragmentActivity getBaseFA() {
        // The host activity must be a BaseFragmentActivity, or the cast throws.
        return ((BaseFragmentActivity) getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.public_nto_data_btn:
            // The retry button requests the access token again unless the flag records it as
            // obtained, and then reloads the first page.
            if (!initEzvizTokenSuccess) {
                getEzvizToken();
            }
            initData(1054);
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecycle", true);
    }
}
