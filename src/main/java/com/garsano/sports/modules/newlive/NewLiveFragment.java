/*
 * Fills a pull-to-refresh list with seven empty-string rows through NewLiveListAdapter and runs a
 * timed refresh cycle through a Handler. onActivityCreated builds the data and adapter, finds the
 * list, wires item clicks, enables pulling at both ends and triggers a first load. With a network,
 * each load shows the host's progress dialog and schedules the refresh to end after six seconds.
 * Without one, it ends the refresh after one second and shows an error toast. The host activity
 * must be a BaseFragmentActivity, because dialogs and toasts go through it.
 */
package com.garsano.sports.modules.newlive;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.base.BaseFragmentActivity;
import com.garsano.sports.modules.newlive.adapter.NewLiveListAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NewLiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView live_data_list;
    private List<Object> datas;
    private NewLiveListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not applied; the next
        // line sets full-size params explicitly.
        View view = View.inflate(this.getContext(), R.layout.new_live_fragment_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initObject must run before mySetAdapter, which attaches the adapter it creates, and
        // initView must run before initListener and mySetAdapter, which both use the list.
        initObject();
        initView(getView());
        initListener();
        mySetAdapter();
        initData(1054);
    }

    private void initData(int type) {

        if (NetworkUtils.isNetwork(this.getContext())) {
            getBaseFA().showDialog();
            // Clearing any pending -1 first keeps a single timeout, so repeated pulls restart the
            // six-second window instead of stacking.
            mHandler.removeMessages(-1);
            mHandler.sendEmptyMessageDelayed(-1, 6000);
        } else {
            mHandler.sendEmptyMessageDelayed(-2, 1000);
        }
    }

    /**
     * Created during field initialization with the default constructor, so it binds to the
     * creating thread's looper. Message -1 ends a refresh in progress, and -2 does the same and
     * also shows a network error toast if the fragment still has an activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case -2:
                        if (null != live_data_list && live_data_list.isRefreshing()) {
                            live_data_list.onRefreshComplete();
                        }
                        if (null != getActivity()) {
                            getBaseFA().showToast("网络连接错误,请稍候再试..");
                        }
                        break;
                    case -1:
                        if (null != live_data_list && live_data_list.isRefreshing()) {
                            live_data_list.onRefreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    private void initObject() {
        // Seven empty strings give the adapter seven rows to draw.
        datas = new ArrayList<Object>();
        datas.add("");
        datas.add("");
        datas.add("");
        datas.add("");
        datas.add("");
        datas.add("");
        datas.add("");
        adapter = new NewLiveListAdapter(getContext(), datas);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        live_data_list = (PullToRefreshListView) getViewById(v, R.id.live_data_list);
    }

    @Override
    public void initListener() {
        super.initListener();
        live_data_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        try {
            // The dialog is dismissed before the params are read, so it closes even when the casts
            // below fail.
            getBaseFA().dismissDialog();
            // Expects param[0] to be an Integer and param[1] a String; a wrong type or too few
            // params throws, and the catch logs it instead of crashing.
            int type = (Integer) param[0];
            String result = (String) param[1];
            switch (type) {

            }

        } catch (Exception e) {
            Log.i("Leo", "NewLiveFragment_error_1:" + e.toString());
        }
    }

    @Override
    public Context getContext() {
        return this.getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    private void mySetAdapter() {

        // BOTH enables pull-down and pull-up. Pulling down stamps the header with the current date
        // and time and loads with 1054, while pulling up loads with 1055.
        live_data_list.setMode(PullToRefreshBase.Mode.BOTH);
        live_data_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉后继续刷新
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData(1054);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                initData(1055);
            }
        });
        live_data_list.setAdapter(adapter);
    }

    /**
     * Casts the host activity, so any other host type throws ClassCastException.
     */
    private BaseFragmentActivity getBaseFA() {
        return (BaseFragmentActivity) this.getActivity();
    }
}
