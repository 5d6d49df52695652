package com.jw.wushiguang.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (drag the top down past the header and let go) and load-more
 * (drag the bottom up past the footer, tap the footer, or, with auto load on, stop scrolling at
 * the last row). Both report to the IXListViewListener; the caller ends them with stopRefresh()
 * and stopLoadMore().
 */
public class XListView extends ListView {

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * How far (px) the footer must be pulled up before releasing loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Drag distance is divided by this, so the header and footer stretch slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private int mTotalItemCount;

    private IXListViewListener mListener;

    private HeaderView mHeader;
    private FooterView mFooter;
    private boolean mIsFooterReady = false;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullLoading = false;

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
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullLoad && !mPullLoading
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mTotalItemCount = totalItemCount;
            }
        });
        mHeader = new HeaderView(context);
        addHeaderView(mHeader);
        mFooter = new FooterView(context);
    }

    /**
     * The footer goes in once, before the first adapter, so it is always the last row.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooter);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeader.setContentVisible(enable);
    }

    /**
     * Turning load-more off hides the footer, and with it the auto load; turning it on shows the
     * footer ready for the next pull or tap.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooter.setBottomMargin(0);
            mFooter.hide();
            mFooter.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooter.show();
            mFooter.setState(FooterView.STATE_NORMAL);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mPullLoading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeader.setState(HeaderView.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(FooterView.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeader.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && !mPullLoading && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeader.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void updateHeaderHeight(float delta) {
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
                mHeader.setState(HeaderView.STATE_READY);
            } else {
                mHeader.setState(HeaderView.STATE_NORMAL);
            }
        }
        // keep the list at its top while the header stretches
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully closed, or to its content height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        if (height == 0) {
            return;
        }
        int contentHeight = mHeader.getContentHeight();
        if (mPullRefreshing && height <= contentHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > contentHeight) {
            finalHeight = contentHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooter.setState(FooterView.STATE_READY);
            } else {
                mFooter.setState(FooterView.STATE_NORMAL);
            }
        }
        mFooter.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(HeaderView.STATE_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooter.setState(FooterView.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The pull-to-refresh header: a box whose visible height follows the drag, with the hint,
     * the last refresh time and a progress wheel at its bottom. Shared with XScrollView.
     */
    static class HeaderView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final LinearLayout mContainer;
        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHintText;
        private final TextView mTimeText;
        private final int mContentHeight;
        private int mState = -1;

        HeaderView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContentHeight = dp(context, 60);

            mContainer = new LinearLayout(context);
            mContainer.setGravity(Gravity.BOTTOM);
            addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressParams.rightMargin = dp(context, 10);
            mContent.addView(mProgressBar, progressParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mContent.addView(texts);
            mHintText = new TextView(context);
            mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(mHintText);
            mTimeText = new TextView(context);
            mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(mTimeText);

            setState(STATE_NORMAL);
        }

        void setState(int state) {
            if (state == mState) {
                return;
            }
            mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case STATE_READY:
                    mHintText.setText("松开刷新数据");
                    break;
                case STATE_REFRESHING:
                    mHintText.setText("正在加载...");
                    break;
                default:
                    mHintText.setText("下拉刷新");
                    break;
            }
            mState = state;
        }

        void setRefreshTime(String time) {
            mTimeText.setText("上次更新时间:" + time);
        }

        void setContentVisible(boolean visible) {
            mContent.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

        void setVisibleHeight(int height) {
            if (height < 0) {
                height = 0;
            }
            LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            return mContainer.getLayoutParams().height;
        }

        int getContentHeight() {
            return mContentHeight;
        }
    }

    /**
     * The load-more footer: a hint and a progress wheel; its bottom margin grows while the list
     * is pulled up past its end. Shared with XScrollView.
     */
    static class FooterView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHintText;

        FooterView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            int padding = dp(context, 10);
            mContent.setPadding(padding, padding, padding, padding);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressParams.rightMargin = padding;
            mContent.addView(mProgressBar, progressParams);

            mHintText = new TextView(context);
            mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mContent.addView(mHintText);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            switch (state) {
                case STATE_READY:
                    mHintText.setText("松开载入更多");
                    break;
                case STATE_LOADING:
                    mHintText.setText("正在加载...");
                    break;
                default:
                    mHintText.setText("查看更多");
                    break;
            }
        }

        void setBottomMargin(int height) {
            if (height < 0) {
                return;
            }
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.bottomMargin = height;
            mContent.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
        }

        /**
         * Takes the footer's content out of the layout, leaving a zero-height row.
         */
        void hide() {
            mContent.setVisibility(GONE);
        }

        void show() {
            mContent.setVisibility(VISIBLE);
        }
    }
}
