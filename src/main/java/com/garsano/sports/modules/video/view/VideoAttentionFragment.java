/*
 * Sets up a video list screen on the same layout as VideoAllFragment. It binds that layout's
 * video_all_list view to an AttentioVideoListAdapter over a list that starts empty. Pulling is
 * enabled in both directions, and resultBack defers to the base class.
 */
package com.garsano.sports.modules.video.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsano.sports.R;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.entity.VideoEntity;
import com.garsano.sports.modules.video.adapter.AttentioVideoListAdapter;
import com.garsano.sports.modules.video.adapter.RecommendVideoListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的视频
 */
public class VideoAttentionFragment extends BaseFragment {
    private PullToRefreshListView video_attention_list;
    private List<VideoEntity> videos;
    private AttentioVideoListAdapter attentioAdapter;
    private RecommendVideoListAdapter adapter;

    private View hot_not_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that VideoAllFragment uses, so the list view keeps the id
        // video_all_list, which initView looks up.
        View view = View.inflate(getActivity(), R.layout.video_all_fragment_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Objects are created before the views are found, so mySetAdapter can attach the adapter
        // that is already built.
        initObject();
        initView(getView());
        initListener();
        setView();
        mySetAdapter();

    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Only the list is looked up here; the layout's other views keep their layout defaults.
        video_attention_list = (PullToRefreshListView) getViewById(v, R.id.video_all_list);
    }

    private void mySetAdapter() {
        video_attention_list.setMode(PullToRefreshBase.Mode.BOTH);
        video_attention_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        // The adapter holds the videos list by reference, so rows added to it later appear once
        // the adapter is notified.
        video_attention_list.setAdapter(attentioAdapter);
    }

    private void setView() {

    }

    private void initObject() {
        // Starts empty, so the list shows no rows until entries are added.
        videos = new ArrayList<>();
        attentioAdapter = new AttentioVideoListAdapter(getActivity(),videos);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
    }


}
