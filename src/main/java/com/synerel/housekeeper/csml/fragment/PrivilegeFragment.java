/*
 * Shows a screen with a banner carousel, a three-column grid of tools and a card for one nearby
 * fuel station. On view creation it wires the views, asks for location permission, starts a Baidu
 * location client and fetches a notice on its own. Each location fix stores lat/lng and calls
 * loadData, whose parsed response goes to setData to fill the banner list, tool list and station
 * card. The station shown is kept in bean for the click handlers. A swipe refresh restarts
 * location, so the same fix-then-load path runs again.
 */
package com.synerel.housekeeper.csml.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.csml.BaseFragment;
import com.synerel.housekeeper.csml.R;
import com.synerel.housekeeper.csml.activity.GasInfoActivity;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.csml.activity.OilActivity;
import com.synerel.housekeeper.csml.adapter.HomeBannerAdapter;
import com.synerel.housekeeper.csml.adapter.MyRecyclerViewAdapter;
import com.synerel.housekeeper.csml.adapter.MyRecyclerViewAdapter1;
import com.synerel.housekeeper.csml.bean.PrivilegeEntity;
import com.synerel.housekeeper.csml.bean.URLData;
import com.synerel.housekeeper.csml.utils.HelpInfo;
import com.synerel.housekeeper.csml.utils.PreferencesUtils;
import com.synerel.housekeeper.csml.utils.ToastUtil;
import com.synerel.housekeeper.csml.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.csml.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.csml.utils.okhttp.RequestParams;
import com.synerel.housekeeper.csml.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.csml.widgets.dialog.OneButtonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The fragment is its own click listener for the station card and its own EasyPermissions callback
 * target, so both are routed back through methods of this class.
 */
public class PrivilegeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The same request code is used by both branches of requiresPermission; the callbacks below
     * never compare against it.
     */
    private final int RC_GPS_AND_LOCATION = 3;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout frameLayout;
    private RollPagerView bannerVp;
    private TextView oilTypeTxt;
    private TextView nameTxt;
    private View line;
    private TextView distanTipsTxt;
    private TextView oilNameTxt;
    private TextView oilAddressTv;
    private TextView distanceTv;
    private LinearLayout priceLine;
    private TextView oilPriceTv;
    private TextView bennifitTv;
    private TextView bpriceTv;
    private Button okBtn;
    private RecyclerView recycleviewPri;
    private ImageView loadingIv;

    private List<PrivilegeEntity.BannerlistBean> bannerInfos;
    private List<PrivilegeEntity.ToolsBean> toolsInfo;

    private HomeBannerAdapter homeBannerAdapter;
    private ColorPointHintView hintView;
    private MyRecyclerViewAdapter1 adapter;
    private NestedScrollView scrollView_top;
    private boolean isRefresh = false;
    /**
     * Holds the first station of the last tools response that listed any; a later response with an
     * empty or null list leaves the previous station in place.
     */
    private PrivilegeEntity.SationBean.ListBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privilege2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first because every network callback writes into the views it looks
        // up, such as refreshLayout. startLocation does not wait for the permission dialogs, and
        // loadNoticeData runs independently of the location path.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        requiresPermission();
        startLocation();
        loadNoticeData();
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refefresh_layout);
        frameLayout = (LinearLayout) view.findViewById(R.id.frame_layout);
        bannerVp = (RollPagerView) view.findViewById(R.id.banner_vp);
        oilTypeTxt = (TextView) view.findViewById(R.id.oil_type_txt);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        line = view.findViewById(R.id.line);
        distanTipsTxt = (TextView) view.findViewById(R.id.distan_tips_txt);
        oilNameTxt = (TextView) view.findViewById(R.id.oil_name_txt);
        oilAddressTv = (TextView) view.findViewById(R.id.oil_address_tv);
        distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        priceLine = (LinearLayout) view.findViewById(R.id.price_line);
        oilPriceTv = (TextView) view.findViewById(R.id.oil_price_tv);
        bennifitTv = (TextView) view.findViewById(R.id.bennifit_tv);
        bpriceTv = (TextView) view.findViewById(R.id.bprice_tv);
        okBtn = (Button) view.findViewById(R.id.ok_btn);
        recycleviewPri = (RecyclerView) view.findViewById(R.id.recycleview_pri);
        loadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        scrollView_top = (NestedScrollView) view.findViewById(R.id.scrollView_top);

        okBtn.setOnClickListener(this);
        distanceTv.setOnClickListener(this);
        scrollView_top.setHorizontalFadingEdgeEnabled(false);
        scrollView_top.setVerticalFadingEdgeEnabled(false);
        // setFlags replaces the paint's flags with strike-through alone, so the national-standard
        // price is drawn crossed out.
        bpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_6));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as user-triggered; the spinner is cleared when the tools
                // request ends or the notice request fails.
                isRefresh = true;
                refreshLayout.setRefreshing(true);
                // Reloading is indirect: the new location client's listener calls loadData once a
                // fix arrives.
                startLocation();
            }
        });

        // The adapter keeps this same list object, so setData must clear and refill it in place
        // and then notify; assigning a new list would leave the adapter showing stale items.
        bannerInfos = new ArrayList<>();
        homeBannerAdapter = new HomeBannerAdapter(getActivity(), bannerInfos, bannerVp);
        hintView = new ColorPointHintView(getActivity(), Color.parseColor("#F08300"), Color.parseColor("#ffffff"));
        bannerVp.setHintView(hintView);
        bannerVp.setAdapter(homeBannerAdapter);
        bannerVp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ssid is read from preferences at tap time and added with the right
                // separator, e.g. "page?id=5" becomes "page?id=5&ssid=<value>" while "page"
                // becomes "page?ssid=<value>". Banners with an empty url do nothing.
                String url = bannerInfos.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (url.contains("?")) {
                        url += "&ssid=" + ssid;
                    } else {
                        url += ("?ssid=" + ssid);
                    }
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });

        // toolsInfo is shared with MyRecyclerViewAdapter1 in the same way as the banner list, and
        // the grid lays its items out three per row.
        recycleviewPri.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        toolsInfo = new ArrayList<>();
        adapter = new MyRecyclerViewAdapter1(getActivity(), toolsInfo);
        recycleviewPri.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tool with cate "app" opens the native OilActivity with the current coordinate
                // strings, which are still the Double.MIN_VALUE text if no fix has come in. Any
                // other cate is treated as a web page and gets the same ssid appending as banners.
                if ("app".equals(toolsInfo.get(position).getCate())) {
                    Intent intent = new Intent(getActivity(), OilActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String url = toolsInfo.get(position).getUrl();
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (url.contains("?")) {
                        url += "&ssid=" + ssid;
                    } else {
                        url += ("?ssid=" + ssid);
                    }
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
    }

    private void loadNoticeData() {
        // The endpoint is looked up by the "index_gethome" key, and no parameters are sent.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "index_gethome");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // Network failure here also clears a running refresh spinner, though this request
                // is not restarted by a refresh.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt yields 0 when "result" is absent, which is treated as success.
                    // getString throws when "notice" or "msg" is missing, and that exception is
                    // caught and only printed, so no dialog or toast appears.
                    if (object.optInt("result") == 0) {
                        if (!TextUtils.isEmpty(object.getString("notice"))) {
                            PromptDialog(object.getString("notice"));
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        // Called only from the location listener, so lat/lng are either the latest fix or the
        // defaults.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "tools");
        RequestParams params = new RequestParams();
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("lng", lng);
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String result) {
                // A null entity from Gson gets the same network toast as a request failure.
                PrivilegeEntity entity = new Gson().fromJson(result, PrivilegeEntity.class);
                if (entity != null) {
                    if (entity.getResult() == 0) {
                        setData(entity);
                    } else if (entity.getResult() == 97) {
                        String cardNo = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardPwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardNo, cardPwd);
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs for every parsed response, including non-zero results, so the spinner
                // stops, as it does in the failure branch above.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each section is replaced only when the response carries it; a null tools list or banner
     * keeps what is already shown.
     */
    private void setData(PrivilegeEntity entity) {
        if (entity.getTools() != null) {
            toolsInfo.clear();
            toolsInfo.addAll(entity.getTools());
            adapter.notifyDataSetChanged();
        }
        if (entity.getBannerlist() != null) {
            bannerInfos.clear();
            // getBannerlist yields a single bean, so after this the carousel always holds exactly
            // one banner.
            bannerInfos.add(entity.getBannerlist());
            homeBannerAdapter.notifyDataSetChanged();
        }
        // getSation() itself is not null-checked, and only the first station is shown. For
        // example, a distance of 2.5 displays as "2.5KM", and the prices are shown as given, with
        // their labels prepended.
        if (entity.getSation().getList() != null && entity.getSation().getList().size() > 0) {
            bean = entity.getSation().getList().get(0);
            oilTypeTxt.setText(bean.getOilNo());
            oilNameTxt.setText(bean.getGasName());
            oilAddressTv.setText(bean.getGasAddress());
            distanceTv.setText(bean.getDistance() + "KM");
            oilPriceTv.setText(bean.getPrice2());
            bpriceTv.setText("国标价￥" + bean.getPrice1());
            bennifitTv.setText("已降价￥" + bean.getPrice3());
        }
    }

    @Override
    public void onClick(View v) {
        // bean is set only once setData has seen at least one station; until then a tap does
        // nothing.
        if (bean == null) {
            return;
        }
        // Both cases read the saved bean, so they act on the last station shown even if newer
        // responses had no stations.
        switch (v.getId()) {
            case R.id.ok_btn:
                // An empty jumpurl opens the native gas-station page with gasId and oil type;
                // otherwise the jump url opens in the web page as is, without the ssid appended to
                // banner and tool urls.
                if (TextUtils.isEmpty(bean.getJumpurl())) {
                    Intent intent = new Intent(getActivity(), GasInfoActivity.class);
                    intent.putExtra("gasId", bean.getGasId());
                    intent.putExtra("oilType", bean.getOilNo());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    intent.putExtra("webUrl", bean.getJumpurl());
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.distance_tv:
                Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                // The navigation url is passed unchanged to the web page.
                intent.putExtra("webUrl", bean.getNavurl());
                intent.putExtra("title", "");
                startActivity(intent);
                break;
        }
    }

    private void PromptDialog(String content) {
        // The dialog uses a fixed title and button text. The button's listener does nothing
        // itself, so whatever happens on tap comes from OneButtonAlertDialog.
        final OneButtonAlertDialog dialog = new OneButtonAlertDialog(getActivity()).builder();
        dialog.setContent("公告", content, "我知道了");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        // Only delegates; resuming does not restart location or reload data.
        super.onResume();
    }

    /**
     * 请求权限
     */
    private void requiresPermission() {
        // Both fine and coarse location are requested together under one request code.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(this, "需要定位和GPS权限", RC_GPS_AND_LOCATION, perms);
        } else {
            // The builder form is used to give the rationale dialog its own confirm and cancel
            // texts.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_GPS_AND_LOCATION, perms)
                    .setRationale("需要定位和GPS权限")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("取消")
                    .build());
        }
    }

    /**
     * A grant triggers nothing here; location was already started in onViewCreated, and the next
     * swipe refresh starts it again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the app-settings dialog; an ordinary denial passes
        // silently.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("需要定位和GPS权限")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix that arrives after the views are gone must not reload into them.
        mLocationClient.stop();
    }

    public LocationClient mLocationClient = null;
    private LocationListener myListener = null;
    private String region = "";
    /**
     * The text of Double.MIN_VALUE stands for "no fix yet"; coordinates are kept as strings
     * because they go straight into request body parameters and intent extras.
     */
    private String lat = String.valueOf(Double.MIN_VALUE);
    private String lng  = String.valueOf(Double.MIN_VALUE);

    /**
     * 开始定位
     */
    private void startLocation() {
        // A refresh before the last client gave its fix stops that client, so only one runs.
        if (mLocationClient != null) {
            // A refresh that comes before the last client gave its fix stops that client, so only
            // one client runs at a time.
            mLocationClient.stop();
        }
        //初始化定位
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        // A fresh listener is made for every client, so each client reports through its own
        // instance.
        myListener = new LocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        // Address details are requested, though the listener reads only latitude and longitude.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();
    }

    class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Latitude is compared by its string form against the default; if it matches, the
            // earlier coordinates stay. loadData still runs either way, so a failed fix reloads
            // with the old or default position.
            if (!String.valueOf(location.getLatitude()).equals(String.valueOf(Double.MIN_VALUE))) {
                lat = location.getLatitude() + "";
                lng = location.getLongitude() + "";
            }
            loadData();
            // Stopping after the first callback makes each start a single-shot fix, so loadData
            // runs once per startLocation.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }
}
