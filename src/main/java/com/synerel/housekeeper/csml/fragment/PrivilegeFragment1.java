/*
 * Shows a privileges page with a banner, a three-column grid of tool items and seven advertisement
 * images, all filled from one "home" response, plus a notice dialog fed by a second request.
 * onViewCreated binds the views, asks for location permissions, starts a single Baidu location fix
 * and fires both requests at once, with no ordering between them. A pull-to-refresh or the arrival
 * of the location fix repeats only the home request. A successful home response is stored in the
 * entity field and drawn by setData, and taps on the banner and ads read that stored entity. Grid
 * taps read the toolsInfo list that is shared with the adapter, and the latest coordinates are
 * kept in lat and lng as strings for the oil screen.
 */
package com.synerel.housekeeper.csml.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.csml.BaseFragment;
import com.synerel.housekeeper.csml.R;
import com.synerel.housekeeper.csml.activity.CommodityDetailsActivity;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.csml.activity.OilActivity;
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

import static java.lang.Double.MIN_VALUE;

/**
 * 特权
 */

public class PrivilegeFragment1 extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code sent with both forms of the permission request; EasyPermissions hands it back
     * to onPermissionsGranted and onPermissionsDenied, which ignore its value here.
     */
    private final int RC_GPS_AND_LOCATION = 3;
    private LinearLayout frameLayout;
    private ImageView home_banner_img;
    private TextView nameTxt;
    private View line;
    private TextView distanTipsTxt;

    //轮播图
    private ColorPointHintView hintView;

    //商品（星巴克等）
    private LinearLayout priceLine;
    private RecyclerView recycleviewPri;
    /**
     * The same list instance is given to the adapter in initView, so setData refills it in place
     * and only needs notifyDataSetChanged; the grid click handler indexes into it by adapter
     * position.
     */
    private List<PrivilegeEntity.ToolsBean> toolsInfo;
    private MyRecyclerViewAdapter1 adapter;

    //广告区域
    private ImageView advImg1;
    private ImageView advImg2;
    private ImageView advImg3;
    private ImageView advImg4;
    private ImageView advImg5;
    private ImageView advImg6;
    private ImageView advImg7;

    /**
     * Holds the listener registered with mLocationClient; that listener is what writes lat and lng
     * and triggers the extra home reload.
     */
    private LocationListener myListener;
    private boolean isRefresh = false;

    private ImageView loadingIv;

    private NestedScrollView scrollView_top;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in startLocation and stopped either after the first callback or in onDestroyView;
     * onDestroyView relies on startLocation having already run in onViewCreated.
     */
    public LocationClient mLocationClient = null;

    /**
     * Last home response whose result was 0; it stays null until one arrives, and a later failed
     * or non-zero response leaves the previous one in place.
     */
    private PrivilegeEntity entity;

    private TextView textTips1, textTips2;
    private String region = "";
    /**
     * Both start as the string form of Double.MIN_VALUE, the same string the location listener
     * compares against, and they go to the oil screen unchanged until a usable fix replaces them.
     */
    private String lat = MIN_VALUE + "";
    private String lng = MIN_VALUE + "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privilege1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and the adapter must exist before the requests start, because the request
        // callbacks write to refreshLayout, the adapter and the image views.
        initView(view);
        initData();
        // The permission request starts here, alongside location and the two network requests,
        // which do not wait for it.
        requiresPermission();
        // The location callback calls loadData again, so at startup the home request is normally
        // made twice: once from here and once after the fix arrives.
        startLocation();
        loadData();
        loadNoticeData();


    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refefresh_layout);
        frameLayout = (LinearLayout) view.findViewById(R.id.frame_layout);
        home_banner_img = (ImageView) view.findViewById(R.id.home_banner_img);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        line = view.findViewById(R.id.line);
        distanTipsTxt = (TextView) view.findViewById(R.id.distan_tips_txt);
        priceLine = (LinearLayout) view.findViewById(R.id.price_line);

        recycleviewPri = (RecyclerView) view.findViewById(R.id.recycleview_pri);
        loadingIv = (ImageView) view.findViewById(R.id.loading_iv);

        textTips1 = (TextView) view.findViewById(R.id.text_tips1);
        textTips2 = (TextView) view.findViewById(R.id.text_tips2);

        advImg1 = (ImageView) view.findViewById(R.id.adv_img1);
        advImg2 = (ImageView) view.findViewById(R.id.adv_img2);
        advImg3 = (ImageView) view.findViewById(R.id.adv_img3);
        advImg4 = (ImageView) view.findViewById(R.id.adv_img4);
        advImg5 = (ImageView) view.findViewById(R.id.adv_img5);
        advImg6 = (ImageView) view.findViewById(R.id.adv_img6);
        advImg7 = (ImageView) view.findViewById(R.id.adv_img7);

        advImg1.setOnClickListener(this);
        advImg2.setOnClickListener(this);
        advImg3.setOnClickListener(this);
        advImg4.setOnClickListener(this);
        advImg5.setOnClickListener(this);
        advImg6.setOnClickListener(this);
        advImg7.setOnClickListener(this);
        home_banner_img.setOnClickListener(this);
        scrollView_top = (NestedScrollView) view.findViewById(R.id.scrollView_top);
        scrollView_top.setHorizontalFadingEdgeEnabled(false);
        scrollView_top.setVerticalFadingEdgeEnabled(false);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_6));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Pull-to-refresh repeats only the home request; the notice dialog is not fetched
                // again, and loadData's callbacks end the spinner on both success and failure.
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });

        recycleviewPri.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        toolsInfo = new ArrayList<>();
        adapter = new MyRecyclerViewAdapter1(getActivity(), toolsInfo);
        recycleviewPri.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Items whose cate is "app" open the native oil screen with the stored
                // coordinates; writing the literal first keeps an item with a null cate on the web
                // branch instead of throwing.
                if ("app".equals(toolsInfo.get(position).getCate())) {
                    Intent intent = new Intent(getActivity(), OilActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String webUrl = toolsInfo.get(position).getUrl();
                    // The session id is read from preferences on each tap, so a newer session is
                    // used without reloading the grid.
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    // Appends the session id with the right separator: "/shop/item" becomes
                    // "/shop/item?ssid=S", while "/shop/item?id=5" becomes
                    // "/shop/item?id=5&ssid=S".
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&ssid=" + ssid;
                    } else {
                        webUrl = webUrl + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * 最新公告
     */
    private void loadNoticeData() {
        // The notice comes from the "index_gethome" entry of the URL config, requested with empty
        // parameters once per view creation.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "index_gethome");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception ex, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // Also ends the refresh spinner, although a pull only starts loadData, so this
                // request and a refresh can both be in flight.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Result 0 with a non-empty notice opens the dialog, and result 0 with an
                    // empty notice shows nothing; any other result shows the server's msg as a
                    // toast. A missing "notice" or "msg" key makes getString throw, which is
                    // caught and only logged.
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


    /**
     * 获取数据
     */

    private void loadData() {
        // The "home" entry of the URL config with empty parameters; called from onViewCreated,
        // from pull-to-refresh and from each location callback, so it never carries the
        // coordinates.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "home");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception ex, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                // Gson returns null for an empty body, which falls through to the network error
                // toast. A successful entity is kept in a field because onClick reads it later.
                PrivilegeEntity entity = new Gson().fromJson(response, PrivilegeEntity.class);
                if (entity != null) {
                    // Only result 0 replaces the stored entity and redraws the page; result 97
                    // goes to HelpInfo; any other result leaves the screen as it was apart from
                    // the spinner.
                    if (entity.getResult() == 0) {
                        PrivilegeFragment1.this.entity = entity;
                        setData(entity);
                    } else if (entity.getResult() == 97) {
                        // Stored card number and password default to empty strings when absent,
                        // and are passed with the value 2 to HelpInfo.tosumbitData.
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs for every parsed response, so the spinner stops after success, after result
                // 97 and after an unknown result alike.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    private void setData(PrivilegeEntity entity) {
        // A null tools list keeps the grid as it was, while a non-null list, even an empty one,
        // replaces every item.
        if (entity.getTools() != null) {
            toolsInfo.clear();
            toolsInfo.addAll(entity.getTools());
            adapter.notifyDataSetChanged();
        }

        // Each of the eight images loads the pic of its own section of the entity;
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk for later loads, and
        // dontAnimate swaps the image without a fade.
        Glide.with(getActivity())
                .load(entity.getKfc().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg1);
        Glide.with(getActivity())
                .load(entity.getTengxun().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg2);
        Glide.with(getActivity())
                .load(entity.getAiqiyi().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg3);
        Glide.with(getActivity())
                .load(entity.getBishengke().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg4);
        Glide.with(getActivity())
                .load(entity.getXingbake().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg5);
        Glide.with(getActivity())
                .load(entity.getCoupon().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg6);
        Glide.with(getActivity())
                .load(entity.getTrain().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(advImg7);
        // The banner image uses the same bannerlist section that onClick reads for its url.
        Glide.with(getActivity())
                .load(entity.getBannerlist().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop().dontAnimate()
                .into(home_banner_img);

        // Paints the first tip's text with a vertical gradient from the top to the view's current
        // height; CLAMP repeats the end colours beyond that range, and the shader is set on the
        // text paint so it applies to the glyphs.
        Shader mShader1 = new LinearGradient(0, 0, 0, textTips1.getHeight(), new int[]{
                Color.parseColor("#4F7DD3"), Color.parseColor("#7A09B5")}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        textTips1.getPaint().setShader(mShader1);

        // Same gradient for the second tip, built from its own height.
        Shader mShader2 = new LinearGradient(0, 0, 0, textTips2.getHeight(), new int[]{
                Color.parseColor("#4F7DD3"), Color.parseColor("#7A09B5")}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        textTips2.getPaint().setShader(mShader2);

    }

    /**
     * Handles taps on the banner and the seven advertisement images. Every case reads the entity
     * field, the last successful home response; until one has arrived a tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (entity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.home_banner_img: // 轮播图
                // The banner opens HtmlActivity_RightShow only when its url is non-empty; an empty
                // or null url makes the tap do nothing.
                String url = entity.getBannerlist().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (url.contains("?")) {
                        url = url + "&ssid=" + ssid;
                    } else {
                        url = url + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);

                }
                break;
            case R.id.adv_img1: // 肯德基
                // Every ad follows one rule: an empty appurl opens the native commodity page with
                // that section's goodsid, otherwise the appurl, with ssid appended as in the grid
                // handler, opens a web screen with an empty title.
                String appurl1 = entity.getKfc().getAppurl();
                if (TextUtils.isEmpty(appurl1)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getKfc().getGoodsid());
                    startActivity(intent);
                } else {
                    // The first four ads open HtmlActivity_RightShow1 like the grid items, while
                    // the fifth to seventh ads and the banner open HtmlActivity_RightShow;
                    // changing one screen affects only its group.
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl1.contains("?")) {
                        appurl1 = appurl1 + "&ssid=" + ssid;
                    } else {
                        appurl1 = appurl1 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl1);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }

                break;
            case R.id.adv_img2: // 腾讯
                String appurl2 = entity.getTengxun().getAppurl();
                if (TextUtils.isEmpty(appurl2)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getTengxun().getGoodsid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl2.contains("?")) {
                        appurl2 = appurl2 + "&ssid=" + ssid;
                    } else {
                        appurl2 = appurl2 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl2);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.adv_img3: // 爱奇艺
                String appurl3 = entity.getAiqiyi().getAppurl();
                if (TextUtils.isEmpty(appurl3)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getAiqiyi().getGoodsid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl3.contains("?")) {
                        appurl3 = appurl3 + "&ssid=" + ssid;
                    } else {
                        appurl3 = appurl3 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl3);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.adv_img4: // 必胜客
                String appurl4 = entity.getBishengke().getAppurl();
                if (TextUtils.isEmpty(appurl4)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getBishengke().getGoodsid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl4.contains("?")) {
                        appurl4 = appurl4 + "&ssid=" + ssid;
                    } else {
                        appurl4 = appurl4 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl4);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.adv_img5: // 星巴克
                String appurl5 = entity.getXingbake().getAppurl();
                if (TextUtils.isEmpty(appurl5)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getXingbake().getGoodsid());
                    startActivity(intent);
                } else {
                    // From this case on the web branch uses HtmlActivity_RightShow, as do
                    // adv_img6, adv_img7 and the banner.
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl5.contains("?")) {
                        appurl5 = appurl5 + "&ssid=" + ssid;
                    } else {
                        appurl5 = appurl5 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl5);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.adv_img6: // 优惠券
                String appurl6 = entity.getCoupon().getAppurl();
                if (TextUtils.isEmpty(appurl6)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getCoupon().getGoodsid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl6.contains("?")) {
                        appurl6 = appurl6 + "&ssid=" + ssid;
                    } else {
                        appurl6 = appurl6 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl6);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.adv_img7: // 火车票
                String appurl7 = entity.getTrain().getAppurl();
                if (TextUtils.isEmpty(appurl7)) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActivity.class);
                    intent.putExtra("goodsid", entity.getTrain().getGoodsid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (appurl7.contains("?")) {
                        appurl7 = appurl7 + "&ssid=" + ssid;
                    } else {
                        appurl7 = appurl7 + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", appurl7);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void PromptDialog(String text) {
        // Builds a one-button dialog with the fixed title "公告" and button "我知道了" and the server's
        // notice as its body; the positive listener adds no action of its own.
        OneButtonAlertDialog buttonAlertDialog = new OneButtonAlertDialog(getActivity()).builder();
        buttonAlertDialog.setContent("公告", text, "我知道了");
        buttonAlertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        buttonAlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void requiresPermission() {
        // Fine and coarse location are requested together under one request code, so one result
        // covers both.
        String[] requiresPermission = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // When both are already held the short form of the request is sent; otherwise a
        // PermissionRequest with a rationale and confirm/cancel labels is built. Neither path
        // blocks, and the answer arrives later through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(getActivity(), requiresPermission)) {
            EasyPermissions.requestPermissions(this,
                    "需要定位和GPS权限",
                    RC_GPS_AND_LOCATION,
                    requiresPermission);
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_GPS_AND_LOCATION, requiresPermission)
                            .setRationale("需要定位和GPS权限")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }

    /**
     * Empty because startLocation has already been called in onViewCreated regardless of the
     * answer, so a grant starts nothing new.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only when some permission is permanently denied does the app-settings dialog appear; an
        // ordinary denial is left silent and nothing is restarted.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog
                    .Builder(this)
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
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment; without this line neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private void initData() {
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The client is built on the application context, so it does not hold a reference to the
        // hosting activity.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
        myListener = new LocationListener();
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        // Address details are requested, but this class reads only latitude and longitude from the
        // result.
        option.setIsNeedAddress(true);//是否返回地址信息
        mLocationClient.setLocOption(option);
        // Starting is asynchronous: the fix arrives later on LocationListener, after the two
        // requests from onViewCreated are already in flight.
        mLocationClient.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fix that arrives after the views are gone must not reload into them.
        mLocationClient.stop();
    }

    /**
     * An inner class so it can write the fragment's lat and lng fields and call its loadData and
     * mLocationClient directly.
     */
    class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // 纬度为 Double.MIN_VALUE 时表示未取得有效位置
            if (!(MIN_VALUE + "").equals(bdLocation.getLatitude() + "")) {
                lat = bdLocation.getLatitude() + "";
                lng = bdLocation.getLongitude() + "";
            }
            // loadData sends no coordinates, so this call only reloads the page content; the new
            // lat and lng reach the oil screen on the next grid tap.
            loadData();
            // Stopping after the first callback makes this a single fix per view; the isStarted
            // check skips the stop when the client is no longer running.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }

        }
    }

}
