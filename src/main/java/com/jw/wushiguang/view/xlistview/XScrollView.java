/*
 * Adapts PullToLoad to a ScrollView. The anonymous subclass judges top and bottom from the scroll
 * offset and the column's height, pins the view at offset 0, and forwards refresh and load-more
 * events to the listener. The ScrollView's single child is a vertical column built once in
 * initWithContext: header, a content column, then footer. Touch and computeScroll go to PullToLoad
 * first. onScrollChanged asks for auto load whenever a downward scroll reaches the end.
 */
package com.jw.wushiguang.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-to-refresh and load-more, like XListView, through PullToLoad. Its one
 * child is a column of header, content and footer; the screen's own content goes in through
 * setView(). Both actions report to the IXScrollViewListener; the caller ends them with
 * stopRefresh() and stopLoadMore().
 */
public class XScrollView extends ScrollView {

    /**
     * Null until setIXScrollViewListener is called; the callbacks check for null, so earlier
     * events are dropped.
     */
    private IXScrollViewListener mListener;

    /**
     * The ScrollView's only child; isBottom measures against its height, which includes header and
     * footer.
     */
    private LinearLayout mLayout;
    /**
     * Filled by setView; each call appends, so several views stack in call order.
     */
    private LinearLayout mContentLayout;
    private PullToLoad mPull;

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XScrollView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mPull = new PullToLoad(this) {
            @Override
            boolean isTop() {
                // Holds at offset 0, and also while any header height is showing, so a drag in
                // progress still counts as at the top.
                return getScrollY() <= 0 || header.getVisibleHeight() > 0;
            }

            @Override
            boolean isBottom() {
                // The viewport's lower edge has reached the column's end, e.g. scrollY 600 plus
                // height 800 meets a column height of 1400.
                return getScrollY() + getHeight() >= mLayout.getHeight();
            }

            @Override
            void keepTop() {
                scrollTo(0, 0);
            }

            @Override
            void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }

            @Override
            void onLoadMore() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        };
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // The order of these three addView calls makes header, content, footer run top to bottom.
        mLayout.addView(mPull.header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mPull.footer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // ScrollView accepts one direct child, so the screen's content must go through setView,
        // not addView on this view.
        addView(mLayout, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts the screen's content between the header and the footer.
     */
    public void setView(View content) {
        // Full width, natural height, placed after anything added earlier.
        mContentLayout.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        mPull.setAutoLoadEnable(enable);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        mPull.header.setRefreshTime(time);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // PullToLoad's result is ignored; the ScrollView's own handling decides the return value.
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // PullToLoad gets each computeScroll pass before the ScrollView's own.
        mPull.computeScroll();
        super.computeScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Parent first, so the new offset is in place before isBottom reads getScrollY().
        super.onScrollChanged(l, t, oldl, oldt);
        // auto load once the content has been scrolled to its end
        if (t > oldt && mPull.isBottom()) {
            // Reached only on a downward step (t above oldt) that ends at the bottom; each such
            // step at the end calls autoLoad again.
            mPull.autoLoad();
        }
    }
}
