/*
 * Shows a team's matches as a paged pull-to-refresh list. A pull down (request code 1042) reloads
 * the first PAGE_SIZE matches from offset 0, and a pull up (1043) asks for the next page at offset
 * page_index * PAGE_SIZE. resultBack parses either reply with MatchManager; myRefresh replaces the
 * rows and myLoadMore appends them. page_index counts pages already held, and a Handler stops the
 * refresh spinner after a six-second wait or reports a missing network. The host's loading dialog
 * is shown before the first request and dismissed on any reply, and tapping a row opens its match
 * details.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.api.MatchApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.entity.MatchEntity;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.me.adapter.MyMatchAdapter;
import com.garsano.sports.modules.me.match.MatchDetailsActivity;
import com.garsano.sports.modules.me.match.MatchManager;
import com.garsano.sports.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamMatchFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private PullToRefreshListView team_match_listview;
    private LinearLayout team_match_bottom;
    private LinearLayout team_match_bottom1;
    private int bottomVisible;
    private MatchApi matchApi;
    /**
     * Created in onCreate together with the adapter that receives it, and afterwards cleared and
     * extended in place.
     */
    private List<MatchEntity> datas;
    private MyMatchAdapter adapter;
    /**
     * Number of pages currently loaded; it sets the next load-more offset. Example: after a reload
     * it is 1, so a pull-up asks for offset 10; if that returns rows it becomes 2 and the next
     * pull-up asks for offset 20.
     */
    private int page_index = 0;
    private final static int PAGE_SIZE = 10;
    private View team_match_not_data;
    private Button public_nto_data_btn;
    private TextView public_nto_data_tv;
    /**
     * -1 is the six-second timeout and -2 the no-network notice posted by initData; both only stop
     * a running refresh animation, and -2 also shows a toast while the host exists.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -2:
                    if(team_match_listview.isRefreshing()){
                        team_match_listview.onRefreshComplete();
                    }
                    if(getBaseFa() != null){
                        getBaseFa().showToast("网络连接错误,请稍候再试..");
                    }
                    break;
                case -1:
                    if(team_match_listview.isRefreshing()){
                        team_match_listview.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Cleared on the first call made with network, so the host's dialog is shown at most once for
     * this fragment.
     */
    private boolean isFirstInitData = true; //判断是否是第一次初始化数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.team_match_fragment_layout, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        team_match_listview = (PullToRefreshListView)getViewById(v,R.id.team_match_listview);
        team_match_bottom = (LinearLayout)getViewById(v,R.id.team_match_bottom);
        team_match_bottom1 = (LinearLayout)getViewById(v,R.id.team_match_bottom1);
        team_match_not_data = getViewById(v,R.id.team_match_not_data);
        public_nto_data_btn = (Button)getViewById(v,R.id.public_nto_data_btn);
        public_nto_data_tv = (TextView)getViewById(v,R.id.public_nto_data_tv);
        // bottomVisible defaults to 0, View.VISIBLE, which shows the first bar and hides the
        // second; GONE swaps them, and INVISIBLE leaves the second bar as it was.
        team_match_bottom.setVisibility(bottomVisible);
        switch (bottomVisible){
            case View.VISIBLE:
                team_match_bottom1.setVisibility(View.GONE);
                break;
            case View.GONE:
                team_match_bottom1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Read only by initView, so it has to be set before onActivityCreated.
     */
    public void setBottomVisible(int bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    /**
     * 初始化数据
     */
    private void initData(int type) {
        if(NetworkUtils.isNetworkAvailable(getBaseFa())){
            if(isFirstInitData){
                isFirstInitData = false;
                // The dialog is shown only when it is not already showing; resultBack dismisses
                // it.
                if(getBaseFa().dialog != null && !getBaseFa().dialog.isShowing()){
                    getBaseFa().dialog.show();
                }
            }
            switch (type){
            case 1042:
                // A reload always asks for the first page, whatever page_index holds.
                matchApi.getTeamMathc(getBaseFa().getTeamEntity().getTeamId(),0,PAGE_SIZE,this,type);
                break;
            case 1043:
                // page_index advances only when a load-more reply carries rows, so after an empty
                // page the next pull-up asks for the same offset again.
                matchApi.getTeamMathc(getBaseFa().getTeamEntity().getTeamId(),page_index * PAGE_SIZE,PAGE_SIZE,this,type);
                break;
            default:
                break;
            }
            // Clearing a pending timeout keeps one in the queue, restarting the six-second window
            // for each request.
            mHandler.removeMessages(-1);
            mHandler.sendEmptyMessageDelayed(-1, 1000 * 6);//6秒钟 没有返回数据 释放掉
        }else{
            // Without network no request is sent, and the error shows one second later.
            mHandler.sendEmptyMessageDelayed(-2, 1000 );
        }
    }

    @Override
    public void resultBack(Object... params) {
        super.resultBack(params);
        // The dialog is dismissed for every reply, before parsing, so a malformed reply does not
        // leave it up.
        if(getBaseFa().dialog != null && getBaseFa().dialog.isShowing()){
            getBaseFa().dialog.dismiss();
        }
        try {
            if(params != null && params.length > 0 ){
                // params[0] is the request code and params[1] the response string; cast or index
                // failures are caught and logged.
                int type = (Integer)params[0];
                String resultData = (String)params[1];
                switch (type){
                case 1042:
                    List<MatchEntity> refreshData = MatchManager.getMyMatchData(resultData, getContext());
                    myRefresh(refreshData);
                    break;
                case 1043:
                    List<MatchEntity> loadMoreData = MatchManager.getMyMatchData(resultData, getContext());
                    myLoadMore(loadMoreData);
                    break;
                default:
                    break;
            }
            }
        } catch (Exception e) {
            Log.i("Leo","TeamMatchFragment_error_1" + e.toString());
        }
    }

    private void myLoadMore(List<MatchEntity> loadMoreData) {
        // An empty page adds nothing and leaves page_index unchanged, but the spinner is still
        // stopped below.
        if(loadMoreData != null && loadMoreData.size() > 0 ){
            page_index ++ ;
            if(datas != null ){
                datas.addAll(loadMoreData);
            }else{
                datas = loadMoreData;
            }
            if(adapter != null ){
                adapter.notifyDataSetChanged();
            }
        }
        if(team_match_listview.isRefreshing()){
            team_match_listview.onRefreshComplete();
        }
    }

    private void myRefresh(List<MatchEntity> refreshData) {
        if(refreshData != null && refreshData.size() > 0 ){
            setNotDataView(View.GONE,team_match_not_data,"","");
            // The first page is now held, so the next pull-up starts at offset PAGE_SIZE.
            page_index = 1 ;
            if(datas != null ){
                datas.clear();
                datas.addAll(refreshData);
            }else{
                datas = refreshData;
            }
            if(adapter != null ){
                adapter.notifyDataSetChanged();
            }
        }
        else{
            // An empty reload shows the no-data view and clears the earlier rows from datas.
            page_index = 0 ;
            if(datas != null ){
                datas.clear();
            }
            if(adapter != null ){
                adapter.notifyDataSetChanged();
            }
            setNotDataView(View.VISIBLE,team_match_not_data,"暂无数据","");
        }
        if(team_match_listview.isRefreshing()){
            team_match_listview.onRefreshComplete();
        }
    }

    /**
     * 设置 没有数据 view
     */
    private void setNotDataView(int visible,View v,String pString,String bString){
        // The container's visibility is set first. Texts change only for VISIBLE and GONE, and
        // VISIBLE also makes the button invisible while keeping its space.
        v.setVisibility(visible);
        switch (visible){
            case View.VISIBLE:
                public_nto_data_tv.setText(pString);
                public_nto_data_btn.setText(bString);
                public_nto_data_btn.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                public_nto_data_tv.setText("");
                public_nto_data_btn.setText("");
                break;
            default:
                break;
        }
    }

    private void mySetAdapter() {
        // BOTH enables pull-down reload and pull-up load-more on the same list.
        team_match_listview.setMode(PullToRefreshBase.Mode.BOTH);
        team_match_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData(1042);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                initData(1043);
            }
        });
        team_match_listview.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found before the listener and adapter are attached, and the first reload comes
        // last; the adapter and API already exist from onCreate.
        initView(getView());
        initListener();
        mySetAdapter();
        initData(1042);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = new ArrayList<MatchEntity>();
        // getContext() returns the host activity, which is already attached when onCreate runs.
        adapter = new MyMatchAdapter(getContext(), datas,1);
        matchApi = new MatchApi();
    }

    private TeamDetailsActivity getBaseFa(){
        return (TeamDetailsActivity)getActivity();
    }

    @Override
    public void initListener() {
        super.initListener();
        team_match_listview.setOnItemClickListener(this);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of datas indices, so position 1 maps to datas[0] and
        // position 0 is ignored.
        if(position - 1 >= 0 ){
            try {
                MatchEntity mm = datas.get(position - 1);
                Bundle b = new Bundle();
                // The whole entity is passed as a Serializable under the key "MatchEntity".
                b.putSerializable("MatchEntity", mm);
                getBaseFa().gotoActivity(MatchDetailsActivity.class, b);
            } catch (Exception e) {
                Log.i("Leo","TeamMatchFragment_error_2:" + e.toString());
            }
        }

    }
}
