/*
 * Starts the app through AppDriver.start and checks what the start sequence leaves in
 * PreferencesManager and which tab MainActivity opens. It covers three server setups: a first
 * start, a second start with stored credentials, and expired tokens together with a changed review
 * setting.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TextView;

import com.jw.wushiguang.app.App;
import com.jw.wushiguang.ui.activity.HomePageActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;

import shopserver.ShopServer;

/** J1: the start, App → SplashActivity → MainActivity, through the token, the config and the silent re-login. */
public class StartTest extends AppTestCase {

    @Test
    public void firstStartRenewsThePlaceholderTokenAndOpensOnTheLimitTabWithTheHomeTabFilled() {
        TabActivity main = AppDriver.start();

        PreferencesManager prefs = PreferencesManager.getInstance(App.getAppContext());
        // The start replaces the placeholder token with a new one.
        assertNotEquals("DEFAULT_TOKEN_PLACEHOLDER", prefs.getToken());
        // With isFormal false, the app opens on the white-bar tab.
        assertFalse(prefs.isFormal());
        assertEquals(MainActivity.TAB_TAG_WHITE_BAR, main.getTabHost().getCurrentTabTag());

        main.findViewById(R.id.tab_menu_home).performClick();
        Activity home = AppDriver.currentTab(main);
        assertTrue(home instanceof HomePageActivity);
        assertTrue(AppDriver.screen(home).contains("星河S1 智能手机 64G"));
    }

    @Test
    public void aSecondStartLogsInAgainWithTheStoredPhoneAndPassword() {
        ShopServer server = AppDriver.server();
        AppDriver.start();
        String phone = "13900000017";
        AppDriver.register(phone, "secret17");
        PreferencesManager prefs = PreferencesManager.getInstance(App.getAppContext());
        // The stale id and login token stored here must be replaced by the silent re-login that
        // uses the stored phone and password.
        prefs.setUserID("stale-id");
        prefs.setLoginToken("stale-token");
        prefs.setPhone(phone);
        prefs.setPassword("secret17");

        AppDriver.start();

        // The stored user id is the server's numeric id written as a string.
        assertEquals(String.valueOf(server.userId(phone)), prefs.getUserID());
        assertNotEquals("stale-token", prefs.getLoginToken());
    }

    @Test
    public void aStaleTokenIsRenewedAndTheConfigFetchedAgainPutsTheAppInReviewMode() {
        ShopServer server = AppDriver.server();
        // Expired tokens and ANDROID_REVIEW set to 2 make the app report formal mode, open on the
        // home tab and label the buy-back tab second-hand.
        server.expireTokens();
        server.setConfig("ANDROID_REVIEW", "2");
        try {
            TabActivity main = AppDriver.start();

            assertTrue(PreferencesManager.getInstance(App.getAppContext()).isFormal());
            assertEquals(MainActivity.TAB_TAG_HOME, main.getTabHost().getCurrentTabTag());
            assertEquals("二手", ((TextView) main.findViewById(R.id.tv_menu_buyback)).getText().toString());
        } finally {
            // Puts the review setting back to 1 even if an assertion fails.
            server.setConfig("ANDROID_REVIEW", "1");
        }
    }
}
