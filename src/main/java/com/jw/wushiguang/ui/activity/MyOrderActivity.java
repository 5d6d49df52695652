/*
 * Shows the user's orders in a four-page ViewPager, one fragment per order-status tab, with a
 * highlighted tab label and a sliding underline marking the current page. init builds two parallel
 * lists, tab labels and fragments, in the same order, so index i in each belongs together, and
 * starts on the tab_page intent extra. Tab taps and swipes both end in setCurrentItem, which moves
 * the pager and recolors the labels. onPageScrolled moves the underline continuously as the pager
 * scrolls.
 */
package com.jw.wushiguang.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.ui.fragment.AllOrderFragment;
import com.jw.wushiguang.ui.fragment.WaitReceiveFragment;
import com.jw.wushiguang.ui.fragment.WaitRecycleFragment;
import com.jw.wushiguang.ui.fragment.WaitSendOutFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tab_line)
    View mTabLine;
    @BindView(R.id.tab_page1)
    TextView mTabPage1;
    @BindView(R.id.tab_page2)
    TextView mTavPage2;
    @BindView(R.id.tab_page3)
    TextView mTabPage3;
    @BindView(R.id.tab_page4)
    TextView mTabPage4;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private List<Fragment> fragmentList;
    /**
     * Initial tab index from the intent, 0 by default; only the underline runnable reads it,
     * because setCurrentItem's parameter shadows it.
     */
    private int currentPage;
    private List<TextView> tabList;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void init() {
        mTvTitle.setText("我的订单");
        // Expected to be 0 to 3, matching the four tabs and fragments.
        currentPage = getIntent().getIntExtra("tab_page", 0);
        tabList = new ArrayList<>();
        tabList.add(mTabPage1);
        tabList.add(mTavPage2);
        tabList.add(mTabPage3);
        tabList.add(mTabPage4);
        fragmentList = new ArrayList<>();
        fragmentList.add(new AllOrderFragment());
        fragmentList.add(new WaitSendOutFragment());
        fragmentList.add(new WaitReceiveFragment());
        fragmentList.add(new WaitRecycleFragment());
        initViewPager();
    }

    private void initViewPager() {

        //屏幕的宽度分4份
        int width = this.getResources().getDisplayMetrics().widthPixels;
        // Integer division: a 1080-pixel screen gives 270-pixel tabs, and a 1081-pixel screen also
        // gives 270, dropping the remainder.
        final int tabwidth = width / 4;

        //指示条的宽度
        final int lineWidth = getResources().getDimensionPixelOffset(R.dimen.dp_60);

        //mTabLine移到当前选中的TextView的正下方
        mTabLine.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs once the line is attached and laid out; the left margin starts
                // the line at the tab chosen from the intent.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
                layoutParams.width = lineWidth;
                layoutParams.leftMargin = tabwidth * currentPage;
                mTabLine.setLayoutParams(layoutParams);
                // Centers the line under the tab; the left margin supplies the page offset. With
                // 270 px tabs and a 180 px line, page 2 gives 45 + 540 = 585.
                mTabLine.setX((tabwidth - lineWidth) / 2);
            }
        });


        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Called after the adapter is set so the requested page exists; it also colors the
        // matching tab label.
        setCurrentItem(currentPage);
    }

    /**
     * Moves the pager, paints the label at the same index light yellow and every other label dark
     * gray; this relies on tabList and fragmentList sharing one order.
     */
    private void setCurrentItem(int currentPage) {
        mViewPager.setCurrentItem(currentPage);
        for (int i = 0; i < tabList.size(); i++) {
            if (currentPage == i) {
                tabList.get(i).setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
            } else {
                tabList.get(i).setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
            }
        }
    }

    /**
     * Each tab label maps to the pager index of its position in tabList.
     */
    @OnClick({R.id.tab_page1, R.id.tab_page2, R.id.tab_page3, R.id.tab_page4, R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_page1:
                setCurrentItem(0);
                break;
            case R.id.tab_page2:
                setCurrentItem(1);
                break;
            case R.id.tab_page3:
                setCurrentItem(2);
                break;
            case R.id.tab_page4:
                setCurrentItem(3);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter asks for it only when no
            // fragment for that position is already in the FragmentManager.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //屏幕的宽度分4份
            int width = MyOrderActivity.this.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLine.getLayoutParams();
            // The margin tracks the fractional page times a quarter of the screen: with width
            // 1080, position 1 and offset 0.5, it is 1.5 × 270 = 405 pixels, and the setX offset
            // from initViewPager still centers the line inside the tab.
            layoutParams.leftMargin = (int) ((position + positionOffset) * width / 4);
            mTabLine.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the labels in step after a swipe; positions outside 0 to 3 are ignored.
            switch (position) {
                case 0:
                    setCurrentItem(0);
                    break;
                case 1:
                    setCurrentItem(1);
                    break;
                case 2:
                    setCurrentItem(2);
                    break;
                case 3:
                    setCurrentItem(3);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void initPresenter() {

    }
}
