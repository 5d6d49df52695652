/*
 * Adapts PullToLoad to a ListView. The anonymous subclass tells PullToLoad when the first or last
 * row is on screen and how to pin the list to its top, and it forwards refresh and load-more
 * events to the listener. Touch events and computeScroll reach PullToLoad before the ListView's
 * own handling. A scroll listener records the item count and asks for auto load when scrolling
 * stops on the last row. The header is added during construction, the footer at the first
 * setAdapter.
 */
package com.jw.wushiguang.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh (drag the top down past the header and let go) and load-more
 * (drag the bottom up past the footer, tap the footer, or, with auto load on, stop scrolling at
 * the last row), both through PullToLoad. Both report to the IXListViewListener; the caller ends
 * them with stopRefresh() and stopLoadMore().
 */
public class XListView extends ListView {

    /**
     * Item count as last passed to onScroll; isBottom compares against it, so it lags until the
     * list has reported a scroll.
     */
    private int mTotalItemCount;

    /**
     * Null until setXListViewListener is called; both callbacks below check for null, so events
     * before then are dropped.
     */
    private IXListViewListener mListener;

    /**
     * Holds the header and footer views; created first in initWithContext because the header is
     * added right after.
     */
    private PullToLoad mPull;
    /**
     * Stays true once set, so a second setAdapter does not add the footer again.
     */
    private boolean mIsFooterReady = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mPull = new PullToLoad(this) {
            @Override
            boolean isTop() {
                // The header sits at position 0, so this holds while the header row is on screen.
                return getFirstVisiblePosition() == 0;
            }

            @Override
            boolean isBottom() {
                // The footer is the last row, so this holds only while the footer is visible.
                return getLastVisiblePosition() == mTotalItemCount - 1;
            }

            @Override
            void keepTop() {
                // Selects row 0, the header row.
                setSelection(0);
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
        // ListView keeps one scroll listener, so a later setOnScrollListener would replace this
        // one, stopping both auto load and the item count updates.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes header and footer, so auto load is asked only when a scroll
                // ends with the footer visible.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    mPull.autoLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mTotalItemCount = totalItemCount;
            }
        });
        // Added before any adapter so it stays at position 0, which isTop relies on.
        addHeaderView(mPull.header);
    }

    /**
     * The footer goes in once, before the first adapter, so it is always the last row.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mPull.footer);
        }
        super.setAdapter(adapter);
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

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The return value of PullToLoad is ignored, so it cannot consume an event; the list still
        // scrolls as usual.
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // PullToLoad gets each computeScroll pass before the list's own.
        mPull.computeScroll();
        super.computeScroll();
    }
}
