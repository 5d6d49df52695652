/*
 * Hosts the app's bottom tab bar. Four TabHost tabs each show an activity through an Intent, and a
 * custom row of icon-and-label buttons switches between them. onCreate must run prepareIntent
 * before setupIntent, because the tab specs carry those intents, and prepareView before any
 * setTabClick, because setTabClick repaints the views that prepareView finds. setTabClick is the
 * main way to switch: it darkens all four buttons, highlights the chosen one and records
 * mCurTabId. A "protocol" broadcast, App.ToHome in onResume and intentLimit all reach the limit
 * tab through it. The static fields let setCurrentTabByTag switch to buyback without an instance.
 * Back must be pressed twice within two seconds to exit.
 */
package com.jw.wushiguang.ui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jw.wushiguang.R;
import com.jw.wushiguang.app.ActivityManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.utils.PreferencesManager;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Static so setCurrentTabByTag can reach them; they hold the views of the instance that most
     * recently ran onCreate.
     */
    public static TabHost mTabHost;
    public static ImageView mIvBuyback;//回购Icon
    public static ImageView mIvPersonal;//个人Icon
    public static String TAB_TAG_HOME = "home";//首页描述
    public static String TAB_TAG_ORDER = "order";//订单描述
    public static String TAB_TAG_MYINFO = "my";//个人描述
    public static String TAB_TAG_COMMUNITY = "community";//社区描述
    public static String TAB_TAG_BUY_BACK = "buyback";//回购描述
    public static String TAB_TAG_WHITE_BAR = "white_bar";//额度描述
    private static boolean CartFlag = false;
    private static TextView mTvBuyback;//回购
    private static TextView mTvPersonal;//个人
    /**
     * onClick compares this with the tapped button's id, so tapping the tab already shown does
     * nothing.
     */
    public static int mCurTabId = R.id.tab_menu_home;//当前选中TABID,默认为首页
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long mExitTime;//退出时间


    private Intent mHomeIntent;
    private Intent mHomePageIntent;//Home
    private Intent mNoticeIntent;
    private Intent mPersonalIntent;//个人中心
    private Intent mMyInfoIntent;
    private Intent mMoreIntent;
    private Intent mBuyBackIntent;//回购
    private Intent mWhiteBarIntent;//白条
    public ImageView mIvHome;//首页
    public ImageView mIvLimit;//额度
    private TextView mTvHome;//首页
    private TextView mTvLimit;//额度

    private boolean isFormal;
    private boolean isXiaoMiFormal;
    private View rootView;

    /**
     * Registered in onCreate for the "protocol" action and unregistered in onDestroy. Each
     * matching broadcast jumps to the limit tab.
     */
    private BroadcastReceiver protocolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("protocol")) {
                setTabClick(R.id.tab_menu_limit);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_main, null);
        setContentView(rootView);
        ActivityManager.getInstance().addActivity(this);
        App.Main = MainActivity.this;
        isFormal = PreferencesManager.getInstance().isFormal();
        isXiaoMiFormal = PreferencesManager.getInstance().isXiaoMiFormal();

        // The order matters: setupIntent builds tab specs from the intents made here, and
        // setTabClick below needs the views from prepareView.
        prepareIntent();//准备Intent
        setupIntent();//准备Tab栏
        prepareView();//准备界面
        IntentFilter intentFilter = new IntentFilter("protocol");
        registerReceiver(protocolReceiver, intentFilter);

        // Starts on the limit tab only when neither formal flag is set. A formal build hides the
        // limit button in prepareView, so it opens on home.
        if (!isFormal && !isXiaoMiFormal) {
            setTabClick(R.id.tab_menu_limit);
        } else {
            setTabClick(R.id.tab_menu_home);
        }
    }

    private void prepareView() {
        mIvHome = (ImageView) findViewById(R.id.iv_menu_home);
        mIvBuyback = (ImageView) findViewById(R.id.iv_menu_buyback);
        mIvLimit = (ImageView) findViewById(R.id.iv_menu_limit);
        mIvPersonal = (ImageView) findViewById(R.id.iv_menu_personal);
        mTvHome = (TextView) findViewById(R.id.tv_menu_home);
        mTvBuyback = (TextView) findViewById(R.id.tv_menu_buyback);
        mTvLimit = (TextView) findViewById(R.id.tv_menu_limit);
        mTvPersonal = (TextView) findViewById(R.id.tv_menu_personal);
        findViewById(R.id.tab_menu_home).setOnClickListener(this);
        findViewById(R.id.tab_menu_buyback).setOnClickListener(this);
        findViewById(R.id.tab_menu_limit).setOnClickListener(this);
        findViewById(R.id.tab_menu_personal).setOnClickListener(this);
        // Only the button is hidden; setupIntent still adds the white-bar tab, so
        // setTabClick(R.id.tab_menu_limit) can still show it.
        if (isFormal) {
            findViewById(R.id.tab_menu_limit).setVisibility(View.GONE);
            mTvBuyback.setText("二手");
        }

    }

    /**
     * Intent对象
     */
    private void prepareIntent() {
        mHomeIntent = new Intent(this, GoodsActivity.class);
        mNoticeIntent = new Intent(this, CurrentRepaymentActivity.class);
        mMyInfoIntent = new Intent(this, LimitActivity.class);
        mMoreIntent = new Intent(this, MyActivity.class);
        mHomePageIntent = new Intent(this, HomePageActivity.class);
        mBuyBackIntent = new Intent(this, BuyBackActivity.class);
        mWhiteBarIntent = new Intent(this, LimitNewActivity.class);
        mPersonalIntent = new Intent(this, PersonalActivity.class);
    }

    /**
     * 初始化TABHOST
     */
    private void setupIntent() {
        // The tags added here are the keys that setTabClick and setCurrentTabByTag switch on. The
        // buyback label follows isFormal, as in prepareView.
        mTabHost = this.getTabHost();
        mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, "首页", R.mipmap.ic_home_yellow, mHomePageIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_BUY_BACK, isFormal ? "二手" : "回购", R.mipmap.ic_buyback_dark, mBuyBackIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_WHITE_BAR, "额度", R.mipmap.ic_limit_dark, mWhiteBarIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_MYINFO, "我的", R.mipmap.ic_personal_dark, mPersonalIntent));
    }

    /**
     * 设置Tab内容
     *
     * @param tag       Tag名称
     * @param resLabel  资源名称
     * @param resIcon   资源图片
     * @param content   对应内容
     * @return TabSpec
     */
    @SuppressWarnings("deprecation")
    private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, final Intent content) {
        // The TabHost launches the content Intent's activity when that tab is shown.
        return mTabHost.newTabSpec(tag).setIndicator(resLabel, getResources().getDrawable(resIcon)).setContent(content);
    }

    private void setDrawable(TextView control, int id) {
        Drawable topDrawable = getResources().getDrawable(id);
        control.setBackgroundDrawable(topDrawable);
    }

    public void intentLimit() {
        setTabClick(R.id.tab_menu_limit);
    }

    /**
     * 回购
     */
    public static void setCurrentTabByTag() {
        // Requires onCreate to have run, since it uses the static views. It paints with literal
        // colour strings, not the colour resources that setTabClick uses.
        mTabHost.setCurrentTabByTag(TAB_TAG_BUY_BACK);
        mIvBuyback.setImageResource(R.mipmap.ic_buyback_yellow);
        mTvBuyback.setTextColor(Color.parseColor("#bfa073"));
        mIvPersonal.setImageResource(R.mipmap.ic_personal_dark);
        mTvPersonal.setTextColor(Color.parseColor("#3a3a3a"));
        // The home and limit views are instance fields, so they are found again through the root
        // view of a static one.
        View root = mIvBuyback.getRootView();
        ((ImageView) root.findViewById(R.id.iv_menu_home)).setImageResource(R.mipmap.ic_home_dark);
        ((TextView) root.findViewById(R.id.tv_menu_home)).setTextColor(Color.parseColor("#3a3a3a"));
        ((ImageView) root.findViewById(R.id.iv_menu_limit)).setImageResource(R.mipmap.ic_limit_dark);
        ((TextView) root.findViewById(R.id.tv_menu_limit)).setTextColor(Color.parseColor("#3a3a3a"));
        mTabHost.getCurrentView();
        mCurTabId = R.id.tab_menu_buyback;
    }

    /**
     * 主界面Tab菜单栏按钮事件
     *
     * @param checkedId checkedId
     */
    public void setTabClick(int checkedId) {
        // Every button is reset to dark first, so only one stays highlighted. For example, tapping
        // personal while on home darkens all four, turns personal yellow, shows TAB_TAG_MYINFO and
        // stores tab_menu_personal.
        mIvHome.setImageResource(R.mipmap.ic_home_dark);
        mIvBuyback.setImageResource(R.mipmap.ic_buyback_dark);
        mIvLimit.setImageResource(R.mipmap.ic_limit_dark);
        mIvPersonal.setImageResource(R.mipmap.ic_personal_dark);
        mTvHome.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        mTvBuyback.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        mTvLimit.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        switch (checkedId) {
            case R.id.tab_menu_home:
                mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                mIvHome.setImageResource(R.mipmap.ic_home_yellow);
                mTvHome.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
                break;

            case R.id.tab_menu_buyback:
                mTabHost.setCurrentTabByTag(TAB_TAG_BUY_BACK);
                mIvBuyback.setImageResource(R.mipmap.ic_buyback_yellow);
                mTvBuyback.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
                break;

            case R.id.tab_menu_limit:
                mTabHost.setCurrentTabByTag(TAB_TAG_WHITE_BAR);
                mIvLimit.setImageResource(R.mipmap.ic_limit_yellow);
                mTvLimit.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
                break;

            case R.id.tab_menu_personal:
                mTabHost.setCurrentTabByTag(TAB_TAG_MYINFO);
                mIvPersonal.setImageResource(R.mipmap.ic_personal_yellow);
                mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
                break;

            // An unknown id leaves all four buttons dark and the shown tab unchanged, but it is
            // still stored in mCurTabId.
            default:
                break;
        }
        mTabHost.getCurrentView();
        mCurTabId = checkedId;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A one-shot flag. It is cleared before switching, so later resumes do not switch again.
        if (App.ToHome) {
            App.ToHome = false;
            setTabClick(R.id.tab_menu_limit);
        }
        // Paired with MobclickAgent.onPause for session analytics.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the ActivityManager registry it joined in onCreate, then
        // calls appExit on that registry.
        ActivityManager.getInstance().removeActivity(this);
        ActivityManager.getInstance().appExit();
        if (protocolReceiver != null) {
            unregisterReceiver(protocolReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCurTabId != v.getId()) {
            int checkedId = v.getId();
            setTabClick(checkedId);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted. Example: a press at 10000 ms shows the
        // toast. One at 11500 ms (1500 < 2000) passes to super, which goes on with the normal back
        // handling. One at 12500 ms would show the toast again and reset the timer.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) < 2000) {
                return super.dispatchKeyEvent(event);
            } else {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only stores the flag.
     */
    public static void setHomeButton(boolean flag) {
        CartFlag = flag;
    }
}
