/*
 * Shows the ballpark of one live broadcast, received from LiveListFragment in the intent, and lets
 * the user pick one of its sites to watch. onCreate reads the entity, builds helpers, binds views,
 * fills the header and requests up to 100 cameras from VideoApi with type 1056. resultBack parses
 * the cameras, and processData groups them by site name into the cameras list that the grid
 * adapter shows. Tapping a cell opens LiveActivity with that site's cameras and the broadcast.
 */
package com.garsano.sports.modules.recommend.live;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsano.sports.MyApplication;
import com.garsano.sports.R;
import com.garsano.sports.api.VideoApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.entity.CameraEntity;
import com.garsano.sports.entity.LiveEntity;
import com.garsano.sports.modules.discovery.booking.view.MyGridView;
import com.garsano.sports.modules.recommend.adapter.SiteLiveCameraAdapter;
import com.garsano.sports.modules.recommend.video.VideoManager;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.ImageUtils;
import com.garsano.sports.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectLiveSiteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private VideoApi                 videoApi;
    private DisplayImageOptions      opts;
    private ImageLoader              imageLoader;
    /**
     * Screen width taken from the application object. h is the height of a 16:9 area of that
     * width, used for the logo image and its background.
     */
    private int                      w;
    private int                      h;
    private TextView                 ballpark_name_tv;
    private TextView                 site_live_count;
    private ImageView                select_live_site_img;
    private MyGridView               site_live_camera;
    private ProgressDialog           dialog;
    private LinearLayout             select_live_site_back;
    private TextView                 site_live_time_tv;
    private TextView                 site_live_state_tv;
    /**
     * One inner list per site, each holding every camera of that site; each grid cell is one inner
     * list.
     */
    private List<List<CameraEntity>> cameras;
    private SiteLiveCameraAdapter    adapter;
    private LiveEntity               liveEntity;
    private View                     select_live_site_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_live_site_layout);
        // The intent is read first. When it has no entity the activity is finished, but onCreate
        // still runs to the end, so setView and initData check liveEntity for null. initObject
        // must come before initView, which reads w, h and the adapter.
        getIntentValue();
        initObject();
        initView();
        initListener();
        setView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        select_live_site_img = (ImageView) getViewById(R.id.select_live_site_img);
        select_live_site_bg = getViewById(R.id.select_live_site_bg);
        // The same params object is given to the image and its background view, so both become
        // exactly w by h.
        ViewGroup.LayoutParams layoutParams = select_live_site_img.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        select_live_site_img.setLayoutParams(layoutParams);
        select_live_site_bg.setLayoutParams(layoutParams);
        select_live_site_back = (LinearLayout) getViewById(R.id.select_live_site_back);
        ballpark_name_tv = (TextView) getViewById(R.id.ballpark_name_tv);
        site_live_count = (TextView) getViewById(R.id.site_live_count);
        site_live_camera = (MyGridView) getViewById(R.id.site_live_camera);
        site_live_time_tv = (TextView) getViewById(R.id.site_live_time_tv);
        site_live_state_tv = (TextView) getViewById(R.id.site_live_state_tv);
        site_live_camera.setAdapter(adapter);
    }

    private void setView() {
        if (liveEntity != null) {
            ballpark_name_tv.setText(liveEntity.getBallPark().getBallParkName());
            // Hours are shown as whole hours, e.g. 9 and 11 give 9:00 -- 11:00.
            site_live_time_tv.setText(liveEntity.getStartHours() + ":00 -- " + liveEntity.getEndHours() + ":00");
            site_live_state_tv.setText(liveEntity.getLiveState());
            imageLoader.displayImage(liveEntity.getBallPark().getLogoUrl(), select_live_site_img, opts);
        }
    }

    private void initData() {
        // 没有直播数据时页面已关闭,无需请求
        if (liveEntity == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // Type 1056 comes back in resultBack to select the camera branch, where the dialog
            // shown above is dismissed.
            videoApi.findLiveCameras(getParams_2(), this, 1056);
        } else {
            showToast("网络不给力");
        }
    }

    /**
     * A single request for the first 100 cameras of the ballpark; no further pages are requested.
     */
    private String getParams_2() {
        Map<String, Object> map = new HashMap<>();
        map.put("ballParkId", liveEntity.getBallPark().getBallParkId());
        map.put("offset", 0);
        map.put("length", 100);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    private void initObject() {
        cameras = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        int defultPath = R.drawable.video_item_defult_bg;
        opts = ImageUtils.getImgOptions(defultPath, 0);
        adapter = new SiteLiveCameraAdapter(this, cameras);
        videoApi = new VideoApi();
        w = MyApplication.getInstance().width;
        // 0.5625 is 9/16, so a width of 1080 gives 607.5, truncated to 607.
        h = (int) (w * 0.5625);
        dialog = DialogUtils.getWaittingDialog(this, null);
    }

    private void getIntentValue() {
        Bundle b = getIntent().getBundleExtra("data");
        if (b != null) {
            liveEntity = (LiveEntity) b.getSerializable("LiveEntity");
        }
        if (liveEntity == null) {
            showToast("数据异常");
            finish();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        select_live_site_back.setOnClickListener(this);
        site_live_camera.setOnItemClickListener(this);
    }

    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (param != null && param.length > 0) {
                int type = (Integer) param[0];
                String result = (String) param[1];
                switch (type) {
                case 1056:
                    // processData appends to cameras, so the count shown is the number of site
                    // groups, not of cameras: five cameras on two sites show 2.
                    List<CameraEntity> cameraEntitys = VideoManager.parseCameraData(result, this);
                    processData(cameraEntitys);
                    site_live_count.setText(cameras.size() + "个场地直播");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            showToast("数据异常");
            Log.i("Trace", "SelectLiveSiteActivity_error_1 :" + e.toString());
        }
    }

    /**
     * Cameras that share a site name go into one list. A missing name concatenates to :null, so
     * all unnamed cameras share one group. A non-String name throws ClassCastException, which
     * resultBack catches. Groups are added in HashMap iteration order, not in the order the server
     * sent.
     */
    private void processData(List<CameraEntity> cameraEntitys) {
        if (cameraEntitys != null && cameraEntitys.size() > 0) {
            // 按场地名称分类摄像头
            Map<String, List<CameraEntity>> temp = new HashMap<>();
            for (CameraEntity c : cameraEntitys) {
                String key = ":" + (String) c.getBallSite().get("ballSiteName");
                if (temp.containsKey(key)) {
                    temp.get(key).add(c);
                } else {
                    List<CameraEntity> tempList = new ArrayList<>();
                    tempList.add(c);
                    temp.put(key, tempList);
                }
            }
            if (temp != null && temp.size() > 0) {
                for (String key : temp.keySet()) {
                    cameras.add(temp.get(key));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_live_site_back:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Grid positions index cameras directly, with no header row; a position out of range
            // is caught below.
            List<CameraEntity> list = cameras.get(position);
            if (list != null && list.size() > 0) {
                Bundle b = new Bundle();
                // The cast holds because each group was built as an ArrayList in processData.
                b.putSerializable("CameraEntityList", (Serializable) list);
                b.putSerializable("LiveEntity", liveEntity);
                // LiveActivity gets the chosen site's cameras under CameraEntityList and the
                // broadcast under LiveEntity.
                gotoActivity(LiveActivity.class, b);
            } else {
                showToast("数据异常");
            }
        } catch (Exception e) {
            showToast("数据异常");
            Log.i("Trace", "SelectLiveSiteActivity_error_2 :" + e.toString());
        }
    }
}
