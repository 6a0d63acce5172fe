/*
 * Shows a team's statistics and profile on the team details screen. onCreate builds the API
 * object, and onActivityCreated looks up the text views and then requests the match counts under
 * request code 1032. resultBack parses the reply, and setView(Map) fills the four statistic fields
 * before setView() copies profile fields from the host's TeamEntity. Every team value is read
 * through the host activity, so the fragment must be hosted by TeamDetailsActivity.
 */
package com.garsano.sports.modules.discovery.team.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.sports.R;
import com.garsano.sports.api.TeamApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.entity.TeamEntity;
import com.garsano.sports.modules.discovery.team.TeamDetailsActivity;
import com.garsano.sports.modules.discovery.team.TeamManager;
import com.garsano.sports.utils.NetworkUtils;

import java.util.Map;

public class TeamDataFragment extends BaseFragment {

    /**
     * Created in onCreate, before onActivityCreated calls initData, which uses it.
     */
    private TeamApi teamApi;
    private TextView team_data_winrate_tv;
    private TextView team_data_match_count_tv;
    private TextView team_data_opponent_tv;
    private TextView team_data_park_tv;
    private TextView team_data_brief_tv;
    private TextView team_data_home_tv;
    private TextView team_data_play_time_tv;
    private TextView team_data_type_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fragment_team_data_layout, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initObject();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before initData so the text views exist when a reply is written to
        // them.
        initView(getView());
        initListener();
        initData();
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        team_data_winrate_tv = (TextView)getViewById(v,R.id.team_data_winrate_tv);
        team_data_match_count_tv = (TextView)getViewById(v,R.id.team_data_match_count_tv);
        team_data_opponent_tv = (TextView)getViewById(v,R.id.team_data_opponent_tv);
        team_data_park_tv = (TextView)getViewById(v,R.id.team_data_park_tv);
        team_data_brief_tv = (TextView)getViewById(v,R.id.team_data_brief_tv);
        team_data_home_tv = (TextView)getViewById(v,R.id.team_data_home_tv);
        team_data_play_time_tv = (TextView)getViewById(v,R.id.team_data_play_time_tv);
        team_data_type_tv = (TextView)getViewById(v,R.id.team_data_type_tv);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * 请求网络数据
     */
    private void initData() {
        // With no network nothing is requested, setView is never reached, and both statistic and
        // profile fields are left untouched.
        if(NetworkUtils.isNetworkAvailable(getActivity())){
            // The request code 1032 is the value resultBack switches on to route the reply to
            // setView(Map).
            teamApi.getMatch4Count(getBaseFa().getTeamEntity().getTeamId(),this,1032);
        }else{
            getBaseFa().showToast("网络连接错误,请稍候再试..");
        }
    }

    private void initObject() {
        teamApi = new TeamApi();
    }

    private TeamDetailsActivity getBaseFa(){
        // Casts the host activity, so hosting this fragment in any other activity makes every
        // caller throw ClassCastException.
        return (TeamDetailsActivity)getActivity();
    }

    private void setView(Map<String,String> m){
        // A null map skips only the four statistics; the profile fields below are still filled.
        if(m != null ){
            team_data_winrate_tv.setText(m.get("winRate"));
            team_data_match_count_tv.setText(m.get("totalNum"));
            team_data_opponent_tv.setText(m.get("rivalNum"));
            team_data_park_tv.setText(m.get("parkNum"));
        }
        setView();
    }

    public void setView(){
        TeamEntity e = getBaseFa().getTeamEntity();
        if(e != null){
            // An empty detail string keeps the brief view's current text instead of blanking it.
            if(!"".equals(e.getTeamDetail())  ){
                team_data_brief_tv.setText(e.getTeamDetail());
            }
            // Without a home ballpark the home field is left as it was.
            if(e.getHomeBallPark() != null){
                team_data_home_tv.setText(e.getHomeBallPark().getBallParkName());//主场
            }
            // Play time and play type are written whenever an entity exists, after formatting by
            // TeamManager.
            team_data_play_time_tv.setText(TeamManager.getPlayTimeString(e.getPlayTime()));
            team_data_type_tv.setText(TeamManager.getPlayType(e.getPlayTypes()));
        }
    }

    @Override
    public void resultBack(Object... params) {
        super.resultBack(params);
        if(params != null){
            try {
                if(params.length > 0 ){
                    // params[0] carries the request code and params[1] the response string; a
                    // wrong type or a one-element array throws into the catch below, so a bad
                    // reply is only logged.
                    int type = (Integer)params[0];
                    String resultData = (String)params[1];
                    switch (type){
                        case 1032:
                            Map<String, String> m = TeamManager.getTeamMatchResultData(resultData,getBaseFa());
                            setView(m);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Log.i("Leo","TeamDataFragment_error_1" + e.toString());
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so it is null before attach and after detach.
        return getActivity();
    }
}
