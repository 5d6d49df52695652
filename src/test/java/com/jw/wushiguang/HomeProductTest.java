/*
 * Drives the app through Robolectric from its home tab. It opens goods from the home lists and the
 * banner, and reads the stock on the detail screen as the delivery area comes from the area
 * picker, from the saved addresses or from the device location. It also checks the update and
 * notification prompts that the home tab raises. DeviceGeocoder replaces Geocoder for the whole
 * class, so any position the app looks up reads as one fixed address. Taps go through click, which
 * idles the main looper so the work a tap posts has run before anything is asserted. Server
 * settings changed through ShopServer.setConfig are set back in finally blocks.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.ConfirmOrderNewActivity;
import com.jw.wushiguang.ui.activity.HomePageActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.ProductDetailActivity;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import shopserver.ShopServer;

/** J6 the home page and a product's detail with its stock by delivery area; J34 the update and notification prompts. */
@Config(shadows = HomeProductTest.DeviceGeocoder.class)
public class HomeProductTest extends AppTestCase {

    /** The device's reverse geocoder (a network service on a phone): every position lies in Shenzhen's Nanshan. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The coordinates and maxResults are not read, so every lookup returns the same single
         * address and a location test only needs some fix to exist.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            a.setAddressLine(0, "中国");
            // The detail screen is expected to show this second address line as it stands, with no
            // spaces between the parts, unlike the picker's joined names.
            a.setAddressLine(1, "广东省深圳市南山区科技园");
            return Collections.singletonList(a);
        }
    }

    // ---- J6

    @Test
    public void aVisitorOpensANewGoodFromTheHomeTabAndPicksAnAreaToSeeItsStock() {
        Activity detail = openFromHome(R.id.rv_new_goods, "星河S1 智能手机 128G");

        // The whole screen dump is the assertion message, so a failing contains check prints what
        // was actually on screen.
        String screen = AppDriver.screen(detail);
        assertTrue(screen, screen.contains("购买商品"));
        assertTrue(screen, screen.contains("2399.0"));
        assertTrue(screen, screen.contains("1450.0元"));
        assertTrue(screen, screen.contains("¥823.66*3期"));
        assertEquals("请选择", text(detail, R.id.tv_inventory));
        assertEquals("", text(detail, R.id.tv_shipping_address)); // no location permission: no device address

        // With no area chosen yet, buying is refused with a toast and no screen opens.
        click(detail.findViewById(R.id.tv_buy_it_now));
        assertEquals("您未选择地址或当前地址暂时无货", ShadowToast.getTextOfLatestToast());

        pickArea(detail, "广东省", "广州市", "天河区"); // no 128G phones left in Guangdong
        assertEquals("广东省 广州市 天河区", text(detail, R.id.tv_shipping_address));
        assertEquals("无货", text(detail, R.id.tv_inventory));
        // The prompt line goes with the out-of-stock state: it shows here and is hidden again once
        // a stocked area is picked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_prompt_message).getVisibility());
        click(detail.findViewById(R.id.tv_buy_it_now));
        assertEquals("您未选择地址或当前地址暂时无货", ShadowToast.getTextOfLatestToast());

        pickArea(detail, "北京市", "北京市", "海淀区");
        assertEquals("有货", text(detail, R.id.tv_inventory));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_prompt_message).getVisibility());
        click(detail.findViewById(R.id.tv_buy_it_now));
        // A visitor is not logged in, so buying a stocked item leads to the login screen instead
        // of the order screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserSeesTheStockAtTheDefaultAddressAndSwitchesAddressInTheDrawer() {
        TabActivity main = AppDriver.start();
        AppDriver.logIn("13900000651", "secret651");
        // The addresses are added over the API after logIn, so they belong to this account. The
        // first one is sent as the default (last argument 1), which is why the detail screen
        // starts on the Zhejiang address.
        addAddress("王五", 330106, "文三路100号", 1);   // Zhejiang: no 64G phones
        addAddress("王五", 440305, "科技园南路8号", 0); // Guangdong: five
        Activity home = homeTab(main);

        // The banner's pages are found by searching its view tree for the first ViewPager.
        ViewPager pages = find(home.findViewById(R.id.banner), ViewPager.class);
        click(pages.getChildAt(0)); // the first banner links goods 1
        // The detail screen is not started by Robolectric on its own: the intent the banner tap
        // fired is captured and launched by hand.
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(home));

        assertEquals("星河S1 智能手机 64G", text(detail, R.id.tv_goods_name));
        assertEquals("浙江省 杭州市 西湖区文三路100号", text(detail, R.id.tv_shipping_address));
        assertEquals("无货", text(detail, R.id.tv_inventory));

        click(detail.findViewById(R.id.ll_shipping_address));
        AppDriver.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.drawer_view).getVisibility());
        // Opening the drawer for an address hides the instalment section in that same drawer.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_dv_fen_qi).getVisibility());
        View row = withText(detail.findViewById(R.id.recycler_view_address), "广东省 深圳市 南山区科技园南路8号");
        // The row's text view is not the clickable one, so the tap goes to its parent, the whole
        // row.
        click((View) row.getParent());
        AppDriver.settle();
        assertEquals(View.GONE, detail.findViewById(R.id.drawer_view).getVisibility());
        assertEquals("广东省 深圳市 南山区科技园南路8号", text(detail, R.id.tv_shipping_address));
        assertEquals("有货", text(detail, R.id.tv_inventory));

        click(detail.findViewById(R.id.tv_buy_it_now));
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmOrderNewActivity.class.getName(), order.getComponent().getClassName());
        // The order screen needs the chosen address passed along; an extra that is missing would
        // read as null here.
        assertNotNull(order.getStringExtra("addressItemPosition"));
    }

    @Test
    public void theInstalmentDrawerListsThePlansAndTheChoiceShowsOnThePage() {
        Activity detail = openFromHome(R.id.rv_hot_sale, "星河S1 智能手机 64G");
        assertEquals("¥686.32*3期", text(detail, R.id.tv_fen_qi_info));

        click(detail.findViewById(R.id.ll_fen_qi));
        AppDriver.settle();
        View plans = detail.findViewById(R.id.recycler_view_fen_qi);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("12个月"));
        // The plan rows are tapped through the parent of their label, just like the address rows.
        click((View) withText(plans, "不分期").getParent());
        AppDriver.settle();
        assertEquals("不分期", text(detail, R.id.tv_fen_qi_info));
    }

    @Test
    public void theDeviceLocationGivesAVisitorTheStockByPlaceNames() {
        // This must run before openFromHome, so the permission and the GPS fix are already there
        // when the detail screen starts and asks for the location.
        ShadowLocationManagerAccess.locate();
        Activity detail = openFromHome(R.id.rv_hot_sale, "星河S1 智能手机 64G");

        assertEquals("广东省深圳市南山区科技园", text(detail, R.id.tv_shipping_address));
        assertEquals("有货", text(detail, R.id.tv_inventory));
    }

    @Test
    public void theHomeStatusBarDarkensAsThePageScrolls() {
        Activity home = homeTab(AppDriver.start());
        ScrollView scroll = home.findViewById(R.id.scroll_view);
        View bar = home.findViewById(R.id.rel_scroll_hint);

        scroll.scrollTo(0, 250);
        // At a scroll offset of 250 the bar is black with alpha 0x40, that is 64 of 255 or about a
        // quarter opaque.
        assertEquals(0x40000000, ((ColorDrawable) bar.getBackground()).getColor());
        scroll.scrollTo(0, 0);
        // Back at the top the color is 0, fully transparent.
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void aNewCacheVersionMakesTheHomeTabFetchTheAreaTreeAndCodeTablesAgain() {
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        homeTab(main);
        PreferencesManager prefs = PreferencesManager.getInstance(App.getAppContext());
        assertTrue(prefs.getAddress().contains("南山区"));
        // The cached lists are overwritten with empty JSON arrays, so a later fetch shows up as
        // content again.
        prefs.setAddress("[]");
        prefs.setJob("[]");

        homeTab(main); // same version: the cached lists stay
        assertEquals("[]", prefs.getAddress());

        // The finally below puts back "1", the version under which the visit above kept the cached
        // lists.
        server.setConfig("CACHE_VERSION", "2");
        try {
            homeTab(main);
            assertTrue(prefs.getAddress().contains("南山区"));
            // Longer than two characters means more than the "[]" written above.
            assertTrue(prefs.getJod().length() > 2);
            assertEquals("2", prefs.getCacheVersion());
        } finally {
            server.setConfig("CACHE_VERSION", "1");
        }
    }

    // ---- J34

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdatePromptWhichNeedsTheStoragePermission() {
        ShopServer server = AppDriver.server();
        // The server advertises a version other than "13", the value under which the last update
        // test sees no prompt.
        server.setConfig("ANDROID_VERSION", "14");
        try {
            TabActivity main = AppDriver.start();
            // Notifications are enabled so the notification-settings prompt that the last test
            // checks does not come up beside the update prompt.
            shadowOf(App.getAppContext().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
            Activity home = homeTab(main);

            Dialog prompt = shownDialogWith("检测到新版本");
            assertNotNull(prompt);
            assertTrue(dialogText(prompt).contains("新版本1.3：修复已知问题，提升稳定性"));
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.cancel_btn).getVisibility());

            // With storage denied, confirming only shows the toast and leaves the prompt open;
            // granting then lets the same button go on to the download.
            shadowOf(home.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(prompt.findViewById(R.id.confirm_btn));
            assertEquals("您还未开启存储权限，请在 设置/应用程序/吾时光 中开启权限后重试", ShadowToast.getTextOfLatestToast());
            assertTrue(prompt.isShowing());

            shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            click(prompt.findViewById(R.id.confirm_btn));
            assertFalse(prompt.isShowing());
            // The newest dialog after confirming is the download progress dialog.
            ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
            AppDriver.waitUntil(() -> !download.isShowing()); // the server hands out no package: the download ends
        } finally {
            server.setConfig("ANDROID_VERSION", "13");
        }
    }

    @Test
    public void aForcedUpdateHasNoCancelAndTheSameVersionNoPrompt() {
        ShopServer server = AppDriver.server();
        server.setConfig("ANDROID_VERSION", "13.5");
        server.setConfig("ANDROID_UPDATE_MUST", "1");
        try {
            homeTab(AppDriver.start());
            // The forced update ("ANDROID_UPDATE_MUST" set to 1) hides the cancel button. If no
            // prompt showed at all, shownDialogWith returns null and this line throws.
            assertEquals(View.GONE, shownDialogWith("检测到新版本").findViewById(R.id.cancel_btn).getVisibility());
        } finally {
            server.setConfig("ANDROID_VERSION", "13");
            server.setConfig("ANDROID_UPDATE_MUST", "0");
        }
        // Reset clears the list of shown dialogs, so the search below cannot find the prompt from
        // the first start.
        ShadowDialog.reset();
        homeTab(AppDriver.start());
        assertNull(shownDialogWith("检测到新版本"));
    }

    @Test
    public void theFirstHomeVisitWithNotificationsOffOffersTheirSettingsOnce() {
        TabActivity main = AppDriver.start();
        shadowOf(App.getAppContext().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Activity home = homeTab(main);

        // The prompt shows because notifications were switched off before the home tab loaded.
        Dialog ask = shownDialogWith("检测到未开启通知权限，是否去开启?");
        click(ask.findViewById(R.id.confirm_btn));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names the app's own package in the "app_package" extra.
        assertEquals("com.jw.wushiguang", settings.getStringExtra("app_package"));

        // The second visit uses the same main activity. With the dialog list cleared, a null here
        // means the prompt was not offered again.
        ShadowDialog.reset();
        homeTab(main);
        assertNull(shownDialogWith("检测到未开启通知权限，是否去开启?"));
    }

    // ---- helpers

    /** A tap: the click, then the main loop's turn that follows it. */
    private static void click(View v) {
        // performClick returns true only when a click listener took the tap, so a view that
        // ignores clicks fails here and not at a later assertion.
        assertTrue(v.performClick());
        // Idling runs whatever the listener posted to the main looper before the caller looks at
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity homeTab(TabActivity main) {
        main.findViewById(R.id.tab_menu_home).performClick();
        // The returned activity must be the home page, so a tab that switched to something else
        // fails at once.
        Activity home = AppDriver.currentTab(main);
        assertTrue(home instanceof HomePageActivity);
        return home;
    }

    /** Starts the app, taps the home tab and the goods' tile in the given list, and opens its detail. */
    private static Activity openFromHome(int list, String name) {
        Activity home = homeTab(AppDriver.start());
        View tile = withText(home.findViewById(list), name);
        // The matching label sits inside the tile, and its parent is the view that takes the
        // click.
        click((View) tile.getParent());
        Intent intent = AppDriver.waitForStarted(home);
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.launch(intent);
    }

    /** Taps the address row, then the province, city and county in the picker that opens. */
    private static void pickArea(Activity detail, String... names) {
        // Tapping the address row opens the picker, which must then be the newest dialog.
        click(detail.findViewById(R.id.ll_shipping_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : names) {
            // The looper is idled before each level, because the list for the next level loads
            // after the previous pick.
            AppDriver.settle();
            ListView list = find(picker.getWindow().getDecorView(), ListView.class);
            int i = 0;
            // Each adapter row must itself be a TextView. The scan stops only on an exact match,
            // so every name passed in must be in the list at that level.
            while (!((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(name)) {
                i++;
            }
            // Both the position and the id passed to the click are the row index.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        AppDriver.settle();
        // The picker closes by itself after the county, the last of the three names, is picked.
        assertFalse(picker.isShowing());
    }

    private static void addAddress(String consignee, int area, String address, int isDefault) {
        // toBlocking().first() waits for the server's reply string before the test goes on.
        String reply = ApiManage.getInstence().getApiService().addAddress(Params.normalHeadParams(),
                Params.addAddressParams(0, consignee, "13900000651", area, address, isDefault)).toBlocking().first();
        // A code of 0 means the server accepted the address; on failure the raw reply becomes the
        // assertion message.
        assertEquals(reply, 0, GsonUtil.jsonToBean(reply, ResponseResult.class).getCode());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog shownDialogWith(String text) {
        // Only dialogs still showing count, and the first match in the order of getShownDialogs
        // wins; it returns null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogText(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static String dialogText(Dialog d) {
        List<String> out = new ArrayList<>();
        texts(d.getWindow().getDecorView(), out);
        // The result is List.toString, such as "[a, b]". Callers only use contains on it, so the
        // brackets and commas do no harm.
        return out.toString();
    }

    /**
     * Walks depth first with the parent before its children, collecting every TextView, including
     * buttons and edit fields.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first view, in depth-first order, whose text equals the given text exactly, or
     * null if there is none.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's part: the user allowed the location and the GPS has a fix. */
    private static final class ShadowLocationManagerAccess {
        static void locate() {
            // Falls back to Robolectric's application when the app's own context is not set yet,
            // since this runs before the app is started.
            Context app = App.getAppContext() != null ? App.getAppContext() : org.robolectric.RuntimeEnvironment.getApplication();
            // Fine-location permission is granted at the application level, so the detail screen's
            // permission check passes.
            shadowOf((android.app.Application) app.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(113.95);
            // The fix is stamped with the current time, and the geocoder shadow ignores the
            // coordinates above.
            fix.setTime(System.currentTimeMillis());
            // The provider is enabled before its last known location is set, so the app finds both
            // when it asks for GPS.
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
    }
}
