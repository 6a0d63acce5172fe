/*
 * Shows a team's member list in a pull-to-refresh list, fetched by team id under request code 1044
 * and reloaded on each pull from the top. A Handler bounds each wait: a timeout message stops the
 * refresh spinner after six seconds if no reply came, and a separate message reports a missing
 * network one second after the attempt. Replies arrive through resultBack, are parsed by
 * TeamManager and replace the contents of the list the adapter was built with. The bottom bars'
 * visibility is set once, from a value the owner supplies through setBottomVisible before the view
 * is built.
 */
package com.garsano.sports.modules.discovery.team.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.modules.discovery.team.adapter.TeamLineupAdapter;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamLineupFragment extends BaseFragment {

    private PullToRefreshListView team_lineup_listview;
    private TeamLineupAdapter adapter;
    private List<Object> users;
    private LinearLayout team_lineup_bottom;
    private LinearLayout team_lineup_bottom1;
    private int bottomVisible;
    private TeamApi teamApi;
    /**
     * Handles the two delayed messages initData posts: -1 is the six-second timeout and -2 the
     * no-network notice; both stop a running refresh animation.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -2:
                    if(team_lineup_listview.isRefreshing()){
                        team_lineup_listview.onRefreshComplete();
                    }
                    // The host may be gone when a delayed message arrives, so the toast is skipped
                    // then.
                    if(getBaseFa() != null){
                        getBaseFa().showToast("网络连接错误,请稍候再试..");
                    }
                    break;
                case -1:
                    if(team_lineup_listview.isRefreshing()){
                        team_lineup_listview.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.team_lineup_layout, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initObject creates the adapter and initView the list before mySetAdapter
        // binds them, and the request comes last.
        initObject();
        initView(getView());
        initListener();
        mySetAdapter();
        initData();
    }

    private void mySetAdapter() {
        // Only pulling down from the top triggers a reload; there is no load-more end.
        team_lineup_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        team_lineup_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the time of this pull, as an abbreviated date and
                // time.
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }
        });
        team_lineup_listview.setAdapter(adapter);
    }

    private void initData() {
        if(NetworkUtils.isNetworkAvailable(getContext())){
            // Without a team entity no request goes out, but the timeout is still scheduled so a
            // running spinner still stops.
            if(getBaseFa().getTeamEntity() != null ){
                teamApi.getTeamMembers(getBaseFa().getTeamEntity().getTeamId(), this,1044);
            }
            // Removing a pending timeout first keeps only one in the queue, so repeated pulls
            // restart the six-second window.
            mHandler.removeMessages(-1);
            mHandler.sendEmptyMessageDelayed(-1, 1000 * 6);//6秒钟 没有返回数据 释放掉
        }else{
            mHandler.sendEmptyMessageDelayed(-2, 1000 * 1);
        }
    }

    private void initObject() {
        teamApi = new TeamApi();
        // users is cleared and refilled in place and never reassigned, so it stays the same list
        // object that is handed to the adapter here.
        users = new ArrayList<Object>();
        adapter = new TeamLineupAdapter(users, getContext(),1);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        team_lineup_listview = (PullToRefreshListView)getViewById(v,R.id.team_lineup_listview);
        team_lineup_bottom = (LinearLayout)getViewById(v,R.id.team_lineup_bottom);
        team_lineup_bottom1 = (LinearLayout)getViewById(v,R.id.team_lineup_bottom1);
        // bottomVisible defaults to 0, which is View.VISIBLE, so without an earlier
        // setBottomVisible call the first bar shows and the second is hidden; GONE swaps them, and
        // INVISIBLE leaves the second bar untouched.
        team_lineup_bottom.setVisibility(bottomVisible);
        switch (bottomVisible){
            case View.VISIBLE:
                team_lineup_bottom1.setVisibility(View.GONE);
                break;
            case View.GONE:
                team_lineup_bottom1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Only read in initView, so it must be called before onActivityCreated to have any effect.
     */
    public void setBottomVisible(int bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void resultBack(Object... params) {
        super.resultBack(params);
        if(params != null){
            try {
                if(params.length > 0 ){
                    int type = (Integer)params[0];
                    // params[0] is the request code and params[1] the response string; cast or
                    // index failures are caught and logged.
                    String resultData = (String)params[1];
                    switch (type){
                        case 1044:
                            List<Object> l = TeamManager.parseTeamMembersData(resultData, getContext());
                            myRefreshData(l);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Log.i("Leo","TeamLineup_error_1" + e.toString());
            }
        }
    }

    private void myRefreshData(List<Object> l) {
        // An empty or null parse keeps the rows already shown instead of clearing them.
        if(l != null && l.size() > 0 ){
            if(users != null ){
                users.clear();
                users.addAll(l);
            }
            if(adapter != null ){
                adapter.notifyDataSetChanged();
            }
        }
        // The spinner is stopped on every reply; the still-pending timeout message then finds
        // nothing refreshing and does nothing.
        if(team_lineup_listview.isRefreshing()){
            team_lineup_listview.onRefreshComplete();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private TeamDetailsActivity getBaseFa(){
        return (TeamDetailsActivity)getActivity();
    }
}
