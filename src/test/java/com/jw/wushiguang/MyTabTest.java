/*
 * Drives the personal tab of the main screen and the screens it opens under Robolectric. It checks
 * the pages the web screens load, the login gate while signed out, the phone and balance once
 * signed in, and the hidden invitation entry in review mode. Most tests go through openMyTab,
 * which starts the app, switches to the tab, builds the personal screen itself and keeps the
 * started TabActivity in main. clicked taps an entry, settles the looper and returns the intent
 * the screen started; open also launches that intent, so calls can be chained from one screen into
 * the next.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jw.wushiguang.app.App;
import com.jw.wushiguang.ui.activity.AboutUsActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.ui.activity.MyBankCardActivity;
import com.jw.wushiguang.ui.activity.MyOrderNewActivity;
import com.jw.wushiguang.ui.activity.PersonalActivity;
import com.jw.wushiguang.ui.activity.ShippingAddressActivity;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.ui.activity.WithdrawNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import shopserver.ShopServer;

/** The "我的" tab (PersonalActivity) and its entries; J33 help centre, about us and the agreements (WebActivity). */
public class MyTabTest extends AppTestCase {
    /**
     * Server handle used to add balance, read a user's stored state and switch the review config.
     */
    private final ShopServer server = AppDriver.server();
    /**
     * Set by openMyTab, so it only holds the main screen after that helper has run in the same
     * test.
     */
    private TabActivity main;

    @Test
    public void helpCentreAboutUsAndTheAgreementsOpenTheirPages() {
        Activity my = openMyTab();
        Activity help = open(my, R.id.rl_help_center);
        assertEquals("http://app.example/openapi/apparticle_cat/apphelpcat", web(help).getLastLoadedUrl());
        assertEquals(View.GONE, help.findViewById(R.id.title_layout).getVisibility());
        // The page bridge registered under the name "Android" is the WebActivity itself, so the
        // page's script calls land on the activity's public methods.
        assertTrue(web(help).getJavascriptInterface("Android") instanceof WebActivity);
        assertEquals("http://app.example/openapi/about", web(open(my, R.id.rl_about_us)).getLastLoadedUrl());

        // The register screen is reached through the login screen, and both agreement links are
        // opened from it.
        Activity register = open(open(my, R.id.tv_login), R.id.tv_register);
        assertEquals("http://app.portal.example/openapi/show_article_info/kygw_agree",
                web(open(register, R.id.tv_agree)).getLastLoadedUrl());
        assertEquals("http://app.portal.example/openapi/show_article_info/kygw_information",
                web(open(register, R.id.tv_secret)).getLastLoadedUrl());
    }

    @Test
    public void theWebPageBridgeCopiesTheShareLinkHandsOtherSchemesOnAndRefusesBadCertificates() {
        AppDriver.server();
        Intent page = new Intent(App.getAppContext(), WebActivity.class)
                .putExtra("url", "http://app.example/openapi/about").putExtra("recommendUrl", "http://share.example/r?c=1");
        WebActivity web = (WebActivity) AppDriver.launch(page);
        WebView view = web.findViewById(R.id.web_view);
        // The client is read from the shadow so its callbacks can be called directly, without a
        // page load.
        WebViewClient client = web(web).getWebViewClient();

        // The share link comes from the "recommendUrl" extra and ends up as the first item of the
        // primary clip.
        web.copyShareLink();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/r?c=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An http link is handled in place: the call answers true and the same view loads the new
        // address.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://app.example/openapi/next"));
        assertEquals("http://app.example/openapi/next", web(web).getLastLoadedUrl());
        // Any other scheme also answers true, but it is handed on as an ACTION_VIEW intent with
        // the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business"));
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse("weixin://dl/business"), other.getData());

        // A one-element array lets the anonymous handler set a flag that the test reads
        // afterwards, since a captured local cannot be assigned.
        final boolean[] cancelled = new boolean[1];
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // sure() is the bridge call a page makes; once the looper runs, the screen is finishing.
        web.sure();
        AppDriver.settle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theAboutUsScreenShowsItsTitleAndGoesBack() {
        AppDriver.server();
        Activity about = AppDriver.launch(new Intent(App.getAppContext(), AboutUsActivity.class));
        assertTrue(AppDriver.screen(about).startsWith("关于我们\n"));
        about.findViewById(R.id.btnBack).performClick();
        AppDriver.settle();
        assertTrue(about.isFinishing());
    }

    @Test
    public void loggedOutTheEntriesAskForALoginAndWaitRecycleSwitchesToTheBuyBackTab() {
        Activity my = openMyTab();
        // Signed out, the header shows the login label and a balance of 0.00.
        assertTrue(AppDriver.screen(my).startsWith("登录\n账户余额(元)\n0.00\n"));
        // Each of these five entries must answer with the login screen while no one is signed in.
        for (int entry : new int[]{R.id.ll_all_order, R.id.ll_my_address, R.id.ll_my_bank_card, R.id.tv_ti_xian,
                R.id.rl_my_invitation_code}) {
            assertEquals(LoginActivity.class.getName(), clicked(my, entry).getComponent().getClassName());
        }
        // The wait-recycle entry needs no login; it switches the host's tab, which is why main is
        // kept.
        my.findViewById(R.id.ll_wait_recycle).performClick();
        AppDriver.settle();
        assertEquals(MainActivity.TAB_TAG_BUY_BACK, main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void loggedInTheTabShowsThePhoneAndBalanceAndTheEntriesOpenTheirScreens() {
        AppDriver.start();
        AppDriver.logIn("13700004101", "pass4101");
        // A balance of 120 shows as "120.0", and the withdrawal screen receives that same text as
        // "use_money".
        server.addBalance("13700004101", 120);
        Activity my = openMyTab();
        assertTrue(AppDriver.screen(my).startsWith("13700004101\n账户余额(元)\n120.0\n"));

        assertEquals(MyOrderNewActivity.class.getName(), clicked(my, R.id.ll_all_order).getComponent().getClassName());
        assertEquals(ShippingAddressActivity.class.getName(), clicked(my, R.id.ll_my_address).getComponent().getClassName());
        assertEquals(MyBankCardActivity.class.getName(), clicked(my, R.id.ll_my_bank_card).getComponent().getClassName());
        Intent withdraw = clicked(my, R.id.tv_ti_xian);
        assertEquals(WithdrawNewActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("120.0", withdraw.getStringExtra("use_money"));
        Intent invite = clicked(my, R.id.rl_my_invitation_code);
        // The invitation code is read from the server's copy of the user, so both links are
        // checked against the stored code.
        String code = server.snapshot("13700004101").getString("invite_code");
        assertTrue(invite.getStringExtra("url").endsWith("invite?code=" + code));
        assertTrue(invite.getStringExtra("recommendUrl").endsWith("register?code=" + code));
    }

    @Test
    public void inReviewModeTheInvitationEntryIsHidden() {
        // Review mode is "2"; the finally block puts "1" back even when the assertion fails.
        server.setConfig("ANDROID_REVIEW", "2");
        try {
            assertEquals(View.GONE, openMyTab().findViewById(R.id.rl_my_invitation_code).getVisibility());
        } finally {
            server.setConfig("ANDROID_REVIEW", "1");
        }
    }

    private Activity openMyTab() {
        main = AppDriver.start();
        main.findViewById(R.id.tab_menu_personal).performClick();
        // The tab's content is read as the intent its spec carries, and the personal screen is
        // built from that intent with setup, which runs create, start and resume.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity my = Robolectric.buildActivity(PersonalActivity.class, tab).setup().get();
        AppDriver.settle();
        return my;
    }

    /** ButterKnife takes one click until the main looper has run (it re-enables clicks by a posted task). */
    private static Intent clicked(Activity from, int id) {
        // The settle runs the posted tasks; the intent is then taken from the screen that was
        // clicked, not from the host.
        from.findViewById(id).performClick();
        AppDriver.settle();
        return AppDriver.waitForStarted(from);
    }

    private static Activity open(Activity from, int id) {
        return AppDriver.launch(clicked(from, id));
    }

    private static ShadowWebView web(Activity page) {
        // The shadow gives the last loaded address, the registered script bridges and the view
        // client.
        return shadowOf((WebView) page.findViewById(R.id.web_view));
    }
}
