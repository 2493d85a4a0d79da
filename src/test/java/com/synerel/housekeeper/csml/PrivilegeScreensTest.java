package com.synerel.housekeeper.csml;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.housekeeper.csml.activity.CommodityDetailsActivity;
import com.synerel.housekeeper.csml.activity.GasInfoActivity;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow;
import com.synerel.housekeeper.csml.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.csml.activity.MainActivity;
import com.synerel.housekeeper.csml.activity.OilActivity;
import com.synerel.housekeeper.csml.fragment.PrivilegeFragment;
import com.synerel.housekeeper.csml.fragment.PrivilegeFragment1;
import com.synerel.housekeeper.csml.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.synerel.housekeeper.csml.StartApp.loaded;
import static com.synerel.housekeeper.csml.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two privilege screens, through MainActivity against a server at the address of @string/server_url. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivilegeScreensTest {

    /**
     * Three tool tiles: an 'app' tile, a 'web' tile whose url already has a query, and a 'web'
     * tile with no pic. Every 'P' is later swapped for a picture URL on this server.
     */
    private static final String TOOLS = "'tools':[{'name':'加油','cate':'app','pic':'P'},"
            + "{'name':'洗车','cate':'web','url':'http://w/wash?a=1','pic':'P'},{'name':'车险','cate':'web','url':'http://w/ins'}],"
            + "'bannerlist':{'pic':'P','url':'http://w/banner'}";
    /**
     * Ad with an empty appurl and goodsid g1, reused for five of the seven slots; tengxun and
     * xingbake get appurls instead.
     */
    private static final String AD = "{'pic':'P','appurl':'','goodsid':'g1'}";
    private static final String HOME = "{'result':0," + TOOLS + ",'kfc':" + AD + ",'tengxun':{'pic':'P','appurl':'http://w/tx?a=1'},"
            + "'aiqiyi':" + AD + ",'bishengke':" + AD + ",'xingbake':{'pic':'P','appurl':'http://w/sb'},'coupon':" + AD + ",'train':" + AD + "}";
    /**
     * 'J' stands where jumpurl goes and is replaced in each test: '' makes the station button open
     * GasInfoActivity, and a link makes it open that link.
     */
    private static final String STATION = "{'result':0," + TOOLS + ",'sation':{'list':[{'gasId':'7','gasName':'南站','gasAddress':'南路1号',"
            + "'oilNo':'92#','distance':'1.50','price1':'7.85','price2':'7.35','price3':'0.50','jumpurl':'J','navurl':'http://w/nav'}]}}";
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final MockWebServer server = new MockWebServer();
    /**
     * Reply body by request name. A name missing from the map makes the server answer 500.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Synchronized because the dispatcher adds entries on MockWebServer's thread while the tests
     * read them on their own thread.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void serve() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("stubs/server/pics/kfc.png"));
        // Pointing every 'P' at /pic/ on this server makes Glide fetch the PNG, so loaded() can
        // tell that a picture arrived.
        final String pic = "'" + app.getString(R.string.server_url) + "pic/p.png'";
        // Defaults for every test: an empty notice, the full home reply, and the station reply
        // with an empty jumpurl.
        answers.put("index_gethome", "{'result':0,'notice':''}");
        answers.put("home", HOME);
        answers.put("tools", STATION.replace("'J'", "''"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the last path segment counts, so a path ending in /tools is answered from
                // answers.get("tools").
                String name = request.getPath().substring(request.getPath().lastIndexOf('/') + 1);
                if (request.getPath().startsWith("/pic/")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                // Recorded as name?body, e.g. tools?lat=31.0&lng=121.0. The tests match these
                // strings exactly, field order included.
                requests.add(name + "?" + request.getBody().readUtf8());
                String answer = answers.get(name);
                // The 200 ms header delay lets a page be destroyed before its failed reply
                // arrives, as at the end of the first test.
                return answer == null ? new MockResponse().setResponseCode(500).setHeadersDelay(200, TimeUnit.MILLISECONDS) : new MockResponse().setBody(answer.replace("'P'", pic));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), StartApp.serverPort(app));
    }

    @After
    public void shutDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a fresh MainActivity through to resumed, taps the station tab if asked, and waits
     * until that tab's grid holds three tiles. Each call replaces activity, so checks after it see
     * only the newest screen.
     */
    private void open(boolean stationTab) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (stationTab) {
            activity.findViewById(R.id.tab_privilege).performClick();
        }
        settle(() -> grid(stationTab).getChildCount() == 3);
    }

    /**
     * Finds the tab page by the tag MainActivity.showTab gives it, the tab id as text, and then
     * searches that page's views.
     */
    private View find(boolean stationTab, int id) {
        int tab = stationTab ? R.id.tab_privilege : R.id.tab_privilege1;
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView().findViewById(id);
    }

    private RecyclerView grid(boolean stationTab) {
        return (RecyclerView) find(stationTab, R.id.recycleview_pri);
    }

    private String text(int id) {
        return ((TextView) find(true, id)).getText().toString();
    }

    /** Taps the view and checks the page it opens and the extras given to it, as name, value pairs. */
    private void assertOpens(View view, Class<?> page, String... extras) {
        view.performClick();
        // getNextStartedActivity removes the intent from the queue, so each check uses up one
        // started page. A tap that opens nothing gives null and fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    private void assertToast(String text) throws Exception {
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsPrivilegeHomeAndSecondTabShowsStation() throws Exception {
        open(false);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PrivilegeFragment1);
        assertEquals(3, grid(false).getChildCount());
        // No dialog appears, because the default index_gethome reply has an empty notice.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.tab_privilege).performClick();
        settle(() -> text(R.id.oil_name_txt).length() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.tab_privilege)) instanceof PrivilegeFragment);
        assertEquals("南站", text(R.id.oil_name_txt));
        // The privilege page's own view is hidden, not removed, once the station tab is shown.
        assertFalse(find(false, R.id.frame_layout).isShown());

        // With no tools answer, the second screen's request gets a 500 after 200 ms, and that
        // screen is destroyed before then. The sleep lets the reply arrive, and settle lets the
        // posted callback meet the destroyed page and be dropped.
        answers.remove("tools");
        ActivityController<MainActivity> closing = Robolectric.buildActivity(MainActivity.class).setup();
        closing.get().findViewById(R.id.tab_privilege).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closing.pause().stop().destroy();
        Thread.sleep(500);
        settle(() -> true);
    }

    @Test
    public void privilegeHomeFillsGridAdsAndBannerAndToolsOpenTheirPages() throws Exception {
        // A saved ssid S is added to every web link the home page opens.
        PreferencesUtils.putString(app, "ssid", "S");
        open(false);
        int[] pictures = {R.id.home_banner_img, R.id.adv_img1, R.id.adv_img2, R.id.adv_img3, R.id.adv_img4, R.id.adv_img5, R.id.adv_img6, R.id.adv_img7};
        settle(() -> loaded((ImageView) find(false, R.id.adv_img7)) && loaded((ImageView) find(false, R.id.home_banner_img)));
        for (int id : pictures) {
            assertTrue(app.getResources().getResourceEntryName(id), loaded((ImageView) find(false, id)));
        }
        assertEquals(3, ((GridLayoutManager) grid(false).getLayoutManager()).getSpanCount());
        assertTrue(((TextView) find(false, R.id.text_tips1)).getPaint().getShader() instanceof LinearGradient);

        // With no device location placed, both coordinates come through as 4.9E-324, the text of
        // Double.MIN_VALUE.
        assertOpens(grid(false).getChildAt(0), OilActivity.class, "lat", "4.9E-324", "lng", "4.9E-324");
        // The ssid joins an existing query with "&", and on the next line it starts a query with
        // "?".
        assertOpens(grid(false).getChildAt(1), HtmlActivity_RightShow1.class, "webUrl", "http://w/wash?a=1&ssid=S", "title", "");
        assertOpens(grid(false).getChildAt(2), HtmlActivity_RightShow1.class, "webUrl", "http://w/ins?ssid=S");
    }

    @Test
    public void stationNearestTheDeviceFillsTheCardAndOpensItsPages() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // With permission granted and the device placed at 31.0, 121.0, the station request
        // carries those coordinates and no ssid, since none is saved.
        StartApp.placeDevice(app, 31.0, 121.0);
        open(true);
        assertTrue(requests.contains("tools?lat=31.0&lng=121.0"));
        assertEquals("92#", text(R.id.oil_type_txt));
        assertEquals("南路1号", text(R.id.oil_address_tv));
        // Values come from STATION: distance 1.50 gains a KM suffix, price2 is the shown price,
        // and price1 and price3 get their labels.
        assertEquals("1.50KM", text(R.id.distance_tv));
        assertEquals("7.35", text(R.id.oil_price_tv));
        assertEquals("国标价￥7.85", text(R.id.bprice_tv));
        assertEquals("已降价￥0.50", text(R.id.bennifit_tv));

        assertOpens(find(true, R.id.ok_btn), GasInfoActivity.class, "gasId", "7", "oilType", "92#");
        assertOpens(find(true, R.id.distance_tv), HtmlActivity_RightShow1.class, "webUrl", "http://w/nav");
    }

    @Test
    public void noticeShowsItsDialogAndOtherResultsAndFailuresToast() throws Exception {
        // A non-empty notice is what makes the dialog appear; the first test shows that an empty
        // notice gives none.
        answers.put("index_gethome", "{'result':0,'notice':'今晚维护'}");
        open(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("公告", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("今晚维护", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        TextView button = (TextView) dialog.findViewById(R.id.dialog_btn);
        assertEquals("我知道了", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());

        // A non-zero result toasts its msg. Removing the answer gives a 500, which toasts the
        // network error text.
        answers.put("index_gethome", "{'result':3,'msg':'系统繁忙'}");
        open(false);
        assertToast("系统繁忙");

        answers.remove("index_gethome");
        open(false);
        assertToast("网络异常，请稍后尝试");
    }

    @Test
    public void expiredSessionLogsInAgainWithTheSavedCardAndLinksUseTheNewSsid() throws Exception {
        PreferencesUtils.putString(app, "ssid", "old");
        PreferencesUtils.putString(app, "cardno", "c1");
        PreferencesUtils.putString(app, "cardpwd", "p1");
        // Result 97 on home sets off a login with the saved c1 and p1 and type 2. That request
        // still carries the old ssid, and the reply's ssid "new" replaces it.
        answers.put("home", "{'result':97,'msg':'expired'}");
        answers.put("login", "{'result':0,'ssid':'new'}");
        open(false);
        settle(() -> "new".equals(PreferencesUtils.getString(app, "ssid")));
        assertTrue(requests.contains("login?cardno=c1&cardpwd=p1&type=2&ssid=old"));
        assertEquals("new", PreferencesUtils.getString(app, "ssid"));

        // Requests and links made after the login use the new ssid.
        activity.findViewById(R.id.tab_privilege).performClick();
        settle(() -> grid(true).getChildCount() == 3);
        assertTrue(requests.contains("tools?lat=4.9E-324&lng=4.9E-324&ssid=new"));
        assertOpens(grid(true).getChildAt(2), HtmlActivity_RightShow1.class, "webUrl", "http://w/ins?ssid=new");

        // A failed login leaves the saved ssid as it was and toasts the server's msg.
        answers.put("login", "{'result':1,'msg':'卡号或密码错误'}");
        open(false);
        assertToast("卡号或密码错误");
    }

    @Test
    public void heldPermissionsAreNotAskedAgainAndAPermanentDenialOffersTheSettings() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        open(false);
        // Permissions already granted are not requested again.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // After both are denied, a request for both goes out. Answering -1, PERMISSION_DENIED, for
        // each ends in an alert that offers the settings.
        shadowOf(app).denyPermissions(LOCATION);
        open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要定位和GPS权限", shadowOf(settings).getMessage().toString());
    }

    @Test
    public void bannersAndAdsOpenTheirPages() throws Exception {
        // With failing home and tools replies the beans hold no links, so every banner, ad and
        // station tap below must start nothing.
        answers.put("home", "{'result':3}");
        answers.put("tools", "{'result':3}");
        shadowOf(app).grantPermissions(LOCATION);
        // Built directly instead of through open(), which would wait for three grid tiles that a
        // failing reply never fills.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(false, R.id.adv_img1).performClick();
        activity.findViewById(R.id.tab_privilege).performClick();
        settle(() -> requests.contains("tools?lat=4.9E-324&lng=4.9E-324"));
        for (int id : new int[]{R.id.home_banner_img, R.id.adv_img7}) {
            find(false, id).performClick();
        }
        find(true, R.id.ok_btn).performClick();
        find(true, R.id.distance_tv).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        answers.put("home", HOME);
        PreferencesUtils.putString(app, "ssid", "S");
        // A non-empty jumpurl makes the station button open that link exactly as given, with no
        // ssid added.
        answers.put("tools", STATION.replace("'J'", "'http://w/gas?id=7'"));
        open(false);
        assertOpens(find(false, R.id.home_banner_img), HtmlActivity_RightShow.class, "webUrl", "http://w/banner?ssid=S");
        assertOpens(find(false, R.id.adv_img1), CommodityDetailsActivity.class, "goodsid", "g1");
        assertOpens(find(false, R.id.adv_img2), HtmlActivity_RightShow1.class, "webUrl", "http://w/tx?a=1&ssid=S");
        assertOpens(find(false, R.id.adv_img5), HtmlActivity_RightShow.class, "webUrl", "http://w/sb?ssid=S");

        activity.findViewById(R.id.tab_privilege).performClick();
        settle(() -> text(R.id.oil_name_txt).length() > 0);
        assertOpens(find(true, R.id.ok_btn), HtmlActivity_RightShow1.class, "webUrl", "http://w/gas?id=7");
        // The station tab has its own banner pager, and its first page opens the same banner link
        // as the home banner.
        ViewGroup pager = (ViewGroup) ((ViewGroup) find(true, R.id.banner_vp)).getChildAt(0);
        assertOpens(pager.getChildAt(0), HtmlActivity_RightShow.class, "webUrl", "http://w/banner?ssid=S");
    }

    @Test
    public void aFixOnThePrivilegeHomeReloadsItAndGoesToTheOilPage() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        StartApp.placeDevice(app, 31.5, 121.5);
        open(false);
        // A location update reloads the home page, so home is requested twice. The oil tile then
        // carries 31.5 and 121.5 instead of 4.9E-324.
        settle(() -> Collections.frequency(requests, "home?") == 2);
        assertEquals(2, Collections.frequency(requests, "home?"));
        assertOpens(grid(false).getChildAt(0), OilActivity.class, "lat", "31.5", "lng", "121.5");
    }
}
