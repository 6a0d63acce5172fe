/*
 * Shows a two-page screen, with hot videos at index 0 and live streams at index 1 in a ViewPager,
 * plus a city picker popup anchored under the top bar. onActivityCreated runs initObject,
 * initView, initListener, setView and initData in that order. initData either requests the address
 * list, whose reply comes back through resultBack with code 1006, or, when offline, goes straight
 * to setCurrentCity. setCurrentCity picks the city index from the last saved city or
 * Constants.currentCity, or starts a location request when both are empty. Once a city is found it
 * is shown, saved and its id put in currCityId, and both child lists are loaded. mHandler is
 * shared by the location utility, BookingManager and the popup: message 1 switches city, message 7
 * and a non-null 999 fix run setCurrentCity again.
 */
package com.garsano.sports.modules.recommend;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.garsano.sports.R;
import com.garsano.sports.api.BookingApi;
import com.garsano.sports.base.BaseFragment;
import com.garsano.sports.database.dao.DBDao;
import com.garsano.sports.entity.CityEntity;
import com.garsano.sports.modules.discovery.booking.BookingManager;
import com.garsano.sports.modules.discovery.team.adapter.CommonViewPageAdapter;
import com.garsano.sports.modules.recommend.live.LiveListFragment;
import com.garsano.sports.modules.recommend.video.VideoListFragment;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.BaiDuLocationUtils;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;
import com.garsano.sports.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐Fragment
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The two pages, added to fragments in this order, so hot is page 0 and live is page 1;
     * setCurrentCity and the handler call initData on them with the codes 1052 and 1054.
     */
    private VideoListFragment hot;
    private LiveListFragment live;
    private List<BaseFragment> fragments;
    private CommonViewPageAdapter adapter;

    private LinearLayout ll_recommend_city, ll_recommend_hot, ll_recommend_live;
    private ViewPager recommend_viewpage;
    private TextView recommend_city_tv, recommend_hot_tv, recommend_live_tv;
    private View recommend_hot_line, recommend_live_line;
    private RelativeLayout ll_top;
    private PopupWindowUtils popuUtils;

    /**
     * Selected page, 0 or 1. onClick and onPageSelected keep it in step with the ViewPager.
     */
    private int currentIndex = 0;
    private GlobalSetting setting;
    /**
     * Empty until a city is found; after that it is the id of cityData at currentCityIndex.
     */
    public String currCityId = "";

    // 重要的城市数据（用于选择城市）
    private List<CityEntity> cityData;
    private PopupWindow cityList; // 城市列表
    private DBDao dao;
    private BDLocation location;
    private BaiDuLocationUtils baiduUtils;
    /**
     * -1 means no city is found yet; setCurrentCity opens the picker while it stays negative.
     * Handler case 1 compares the picked index with it so that choosing the same city again does
     * not reload.
     */
    private int currentCityIndex = -1; // 当前城市在列表中的下标

    private BookingApi bookingApi;
    public ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dao = new DBDao();
        dialog = DialogUtils.getWaittingDialog(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops the layout's own root params, so MATCH_PARENT params
        // are set by hand on the next line.
        View view = View.inflate(getContext(), R.layout.recommend_fragment_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs on a fresh start, and also on a recreated fragment whose fields are still
        // unset even though onSaveInstanceState wrote "isRecycle".
        if (null == savedInstanceState || null == adapter || !savedInstanceState.getBoolean("isRecycle", false)) {
            initObject();
            initView(getView());
            initListener();
            setView();
            initData();
        }
    }

    /**
     * Must run after initObject and initView, because it reads fragments, adapter and
     * recommend_viewpage.
     */
    private void setView() {
        // 设置缓存数目
        recommend_viewpage.setOffscreenPageLimit(fragments.size());
        recommend_viewpage.setAdapter(adapter);
        recommend_viewpage.setOnPageChangeListener(this);
        recommend_viewpage.setCurrentItem(currentIndex);
    }

    @SuppressWarnings("deprecation")
    private void initObject() {
        setting = GlobalSetting.getInstance(getContext());
        fragments = new ArrayList<BaseFragment>();
        hot = new VideoListFragment();
        live = new LiveListFragment();
        fragments.add(hot);
        fragments.add(live);

        adapter = new CommonViewPageAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);

        bookingApi = new BookingApi();

        // 999 matches the case in mHandler that receives the BDLocation result.
        baiduUtils = new BaiDuLocationUtils(getActivity(), mHandler, 999);

        popuUtils = new PopupWindowUtils(getActivity(), new PopupWindowUtils.OnPopuWindowItemClickListener() {

            @Override
            public void onPopuWindowItemClick(View v) {
                // Both back ids only dismiss the city popup; cityList is null until the picker has
                // been shown once, hence the check.
                switch (v.getId()) {
                case R.id.listview_popwindow_bak_btn:
                case R.id.listview_popwindow_bak:
                    if (cityList != null) {
                        cityList.dismiss();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        ll_recommend_city = (LinearLayout) getViewById(v, R.id.ll_recommend_city);
        ll_recommend_hot = (LinearLayout) getViewById(v, R.id.ll_recommend_hot);
        ll_recommend_live = (LinearLayout) getViewById(v, R.id.ll_recommend_live);

        recommend_city_tv = (TextView) getViewById(v, R.id.recommend_city_tv);
        recommend_hot_tv = (TextView) getViewById(v, R.id.recommend_hot_tv);
        recommend_live_tv = (TextView) getViewById(v, R.id.recommend_live_tv);

        recommend_hot_line = getViewById(v, R.id.recommend_hot_line);
        recommend_live_line = getViewById(v, R.id.recommend_live_line);
        recommend_viewpage = (ViewPager) getViewById(v, R.id.recommend_viewpage);
        ll_top = (RelativeLayout) getViewById(v, R.id.ll_top);
    }

    @Override
    public void initListener() {
        super.initListener();
        ll_recommend_city.setOnClickListener(this);
        ll_recommend_hot.setOnClickListener(this);
        ll_recommend_live.setOnClickListener(this);
    }

    /**
     * param[0] is the request code and param[1] the response text. For 1006, the address reply
     * from initData, a failure inside getAllCityAndArea falls back to the cities already in the
     * local database via setCurrentCity.
     */
    @Override
    public void resultBack(Object... param) {
        super.resultBack(param);
        if (null != param && param.length > 0) {
            try {
                int type = (Integer) param[0];
                // If param has only one element, or holds other types, the exception lands in the
                // outer catch and is only logged.
                String result = (String) param[1];
                switch (type) {

                case 1006:
                    try {
                        BookingManager.getAllCityAndArea(result, setting, mHandler);
                    } catch (Exception e) {
                        setCurrentCity();
                    }
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                Log.i("Nemo", "RecommendFragment_error_1: " + e.toString());
            }
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Offline, the cities in the database are used at once. Online, the stored address version
     * goes out with code 1006 and the reply arrives in resultBack.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            setCurrentCity();
        } else {
            bookingApi.requestAllAddress(setting.getAddressVersion(), this, 1006);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_recommend_hot:
            // Only moves the pager when the page really changes; onPageSelected then updates the
            // tab colours and currentIndex.
            if (currentIndex != 0) {
                currentIndex = 0;
                recommend_viewpage.setCurrentItem(currentIndex);
            }
            break;
        case R.id.ll_recommend_live:
            if (currentIndex != 1) {
                currentIndex = 1;
                recommend_viewpage.setCurrentItem(currentIndex);
            }
            break;
        case R.id.ll_recommend_city:
            // The popup needs cityData, so the list is loaded from the database before building
            // it.
            initCityData();
            // A width of 0 means ll_top has not been laid out yet, for example when setCurrentCity
            // calls this during startup. A one-shot layout listener removes itself and replays the
            // click once a width exists.
            if (ll_top.getWidth() == 0) {
                ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        ll_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        onClick(ll_recommend_city);
                    }
                });
                break;
            }
            // The popup is as wide as ll_top, and currentCityIndex marks the current entry. A
            // choice comes back to mHandler case 1, which reads arg1 as the chosen index.
            cityList = popuUtils.getCityList(ll_top.getWidth(), cityData, currentCityIndex, mHandler);
            cityList.showAsDropDown(ll_top, 0, 0);
            break;
        }
    }

    /**
     * 初始化城市列表
     */
    public void initCityData() {
        // Reads the database only when the list is null or empty, so a non-empty list is loaded
        // once and reused.
        if (cityData == null || cityData.size() <= 0) {
            cityData = dao.getCityList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Refresh the tab visuals before storing the new index.
        setButtonAndTextColor(index);
        currentIndex = index;
    }

    /**
     * 设置文本框和下划线的状态
     */
    private void setButtonAndTextColor(int index) {
        // Only indexes 0 and 1 are handled; any other index leaves the tabs unchanged.
        switch (index) {
        case 0:
            recommend_hot_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
            recommend_live_tv.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            recommend_hot_line.setVisibility(View.VISIBLE);
            recommend_live_line.setVisibility(View.INVISIBLE);
            break;
        case 1:
            recommend_hot_tv.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            recommend_live_tv.setTextColor(getResources().getColor(R.color.color_ffffff));
            recommend_hot_line.setVisibility(View.INVISIBLE);
            recommend_live_line.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 设置当前城市
     */
    public void setCurrentCity() {
        initCityData(); // 初始化城市列表

        // Order of choice: the last saved city, then Constants.currentCity, then a location
        // request. An empty string means the value is unset.
        String lastSelectCity = setting.getLastSelectCity();
        if ("".equals(lastSelectCity)) {
            if ("".equals(Constants.currentCity)) {
                // Returns without a city; the 999 reply calls this method again.
                baiduUtils.getMyBDLocation();
                return;
            } else {
                // Exact name match, and the first match wins. With no match, currentCityIndex
                // keeps its old value, which is -1 on the first run.
                for (int i = 0; i < cityData.size(); i++) {
                    if (cityData.get(i).getCityName().equals(Constants.currentCity)) {
                        currentCityIndex = i;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < cityData.size(); i++) {
                if (cityData.get(i).getCityName().equals(lastSelectCity)) {
                    currentCityIndex = i;
                    break;
                }
            }
        }
        // Example: the saved name is not in cityData, so the index stays -1 and the picker opens;
        // the user's pick arrives as message 1.
        if (currentCityIndex < 0) {
            onClick(ll_recommend_city);
        } else {
            recommend_city_tv.setText(cityData.get(currentCityIndex).getCityName());
            setting.saveLastSelectCity(cityData.get(currentCityIndex).getCityName(), cityData.get(currentCityIndex).getCityId()); // 保存当前选择的城市信息
            currCityId = cityData.get(currentCityIndex).getCityId(); // 当前城市id
            // Loads both pages for the newly set currCityId.
            hot.initData(1052);
            live.initData(1054);
        }
    }

    /**
     * Created with no Looper argument during field initialisation, so it is bound to the looper of
     * the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // Picking the current city again only dismisses the popup. Otherwise the id, label
                // and saved city are updated, the first-load flags of both pages are set and both
                // pages reload.
                if (msg.arg1 != currentCityIndex) {
                    currentCityIndex = msg.arg1;
                    currCityId = cityData.get(currentCityIndex).getCityId();
                    recommend_city_tv.setText(cityData.get(currentCityIndex).getCityName()); // 显示选中的城市名字
                    setting.saveLastSelectCity(cityData.get(currentCityIndex).getCityName(), cityData.get(currentCityIndex).getCityId()); // 保存当前选择的城市信息
                    hot.isFristInitData = true;
                    live.isFristInitData = true;
                    hot.initData(1052);
                    live.initData(1054);
                }
                // Case 1 comes from the popup, so cityList is set by then; it is dismissed in both
                // branches.
                cityList.dismiss();
                break;
            case 7:
                setCurrentCity();
                break;
            case 999:
                // A null fix is ignored and location keeps running until a non-null one arrives.
                location = (BDLocation) msg.obj;
                if (location != null) {
                    baiduUtils.stopBDLocation();
                    setCurrentCity();// 定位成功通知
                }
                break;
            }
        };
    };

    @Override
    public void onDestroy() {
        if (baiduUtils != null) {
            baiduUtils.stopBDLocation();
        }
        // Drops pending messages so that none reach the handler after the fragment is destroyed,
        // such as a late location fix touching released views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read by onActivityCreated to tell a recreated fragment from a fresh one.
        outState.putBoolean("isRecycle", true);
    }

}
