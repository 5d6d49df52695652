package com.jw.wushiguang;

import android.app.Activity;
import android.app.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the shop server replacement, launches the app from SplashActivity, follows
 * it to MainActivity and its current tab, taps the home tab, and prints what each screen shows (on a tall screen,
 * so that the whole home page is laid out).
 */
@Config(qualifiers = "h1500dp")
public class StartExample extends AppTestCase {

    @Test
    public void start() {
        TabActivity main = AppDriver.start();
        Activity tab = AppDriver.currentTab(main);
        System.out.println("=== " + tab.getClass().getSimpleName() + " (the tab MainActivity opens on)");
        System.out.print(AppDriver.screen(tab));

        main.findViewById(R.id.tab_menu_home).performClick();
        Activity home = AppDriver.currentTab(main);
        System.out.println("=== " + home.getClass().getSimpleName() + " (after tapping 首页)");
        System.out.print(AppDriver.screen(home));
        System.out.println("=== tab bar");
        System.out.print(AppDriver.screen(main));
    }
}
