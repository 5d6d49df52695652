/*
 * Tracks vertical drags handed in through onTouchEvent: at the top they stretch the header, at the
 * bottom they raise the footer's bottom margin, each by the finger's movement divided by 1.8. On
 * release, a header taller than its 60dp content starts a refresh and a footer margin above 50px
 * starts a load, and the Scroller then animates the header or footer back, stepped by
 * computeScroll calls. pullRefreshing and pullLoading stay set from a start until stopRefresh or
 * stopLoadMore, blocking a second start. The enable flags gate both the starts and the hint
 * changes during a drag.
 */
package com.jw.wushiguang.view.xlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Pull-to-refresh (drag the top down past the header and let go) and load-more (drag the bottom
 * up past the footer, or tap the footer) for a scrolling view, which places the header and the
 * footer, says where its top and bottom are and hands on its touches and computeScroll().
 * XListView and XScrollView use it.
 */
abstract class PullToLoad {

    /**
     * Which of header or footer the shared scroller is animating; computeScroll reads it to decide
     * where the scroller's value goes.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Length in milliseconds of each scroll-back animation.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * How far (px) the footer must be pulled up before releasing loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Drag distance is divided by this, so the header and footer stretch slower than the finger.
     */
    private static final float OFFSET_RADIO = 1.8f;

    final HeaderView header;
    final FooterView footer;
    private final View view;
    private final Scroller scroller;
    /**
     * -1 marks that no touch position is known yet.
     */
    private float lastY = -1;
    private int scrollBack;

    private boolean enablePullRefresh = true;
    /**
     * pullRefreshing and pullLoading are set when a refresh or load starts and cleared only by
     * stopRefresh, stopLoadMore or, for loading, re-enabling load-more.
     */
    private boolean pullRefreshing = false;
    private boolean enablePullLoad = true;
    private boolean enableAutoLoad = false;
    private boolean pullLoading = false;

    /**
     * Header and footer are created here but never added to a parent by this class.
     */
    PullToLoad(View view) {
        this.view = view;
        Context context = view.getContext();
        scroller = new Scroller(context, new DecelerateInterpolator());
        header = new HeaderView(context);
        footer = new FooterView(context);
    }

    abstract boolean isTop();

    abstract boolean isBottom();

    /**
     * Keeps the top in view while the header stretches.
     */
    abstract void keepTop();

    abstract void onRefresh();

    abstract void onLoadMore();

    void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE keeps the header's space, so dragging still opens it, but a refresh can no
        // longer start.
        header.setContentVisible(enable);
    }

    /**
     * Turning load-more off hides the footer, and with it the auto load; turning it on shows the
     * footer ready for the next pull or tap.
     */
    void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            // Zeroing the margin first means the footer is unstretched when it is shown again.
            footer.setBottomMargin(0);
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Clearing pullLoading here means a load still in progress no longer blocks the next
            // pull or tap.
            pullLoading = false;
            footer.show();
            footer.setState(FooterView.STATE_NORMAL);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a running load is ignored.
                    if (!pullLoading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /**
     * Loads more when auto load is on and no load runs; the view calls it once its end is reached.
     */
    void autoLoad() {
        // Both flags must be on, so turning load-more off also stops auto loads.
        if (enableAutoLoad && enablePullLoad && !pullLoading) {
            startLoadMore();
        }
    }

    void stopRefresh() {
        // Calls outside a refresh do nothing; otherwise the header scrolls closed, since
        // resetHeaderHeight targets 0 once pullRefreshing is false.
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(HeaderView.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            // Only the footer text changes; its margin was already scrolled back when the pull was
            // released.
            footer.setState(FooterView.STATE_NORMAL);
        }
    }

    void onTouchEvent(MotionEvent ev) {
        // Covers a stream whose DOWN was not seen here: lastY takes the current position, so the
        // first MOVE gives a delta of 0 instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top a downward move opens the header, and while it is open any move
                // resizes it, so dragging back up closes it again; e.g. a 90px drag down adds
                // 50px.
                if (isTop() && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (isBottom() && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every other action, such as UP or CANCEL, ends the drag and decides whether to start
            // a refresh or load.
            default:
                lastY = -1;
                if (isTop()) {
                    if (enablePullRefresh && !pullRefreshing
                            && header.getVisibleHeight() > header.getContentHeight()) {
                        startRefresh();
                    }
                    // Called after startRefresh, so pullRefreshing is already true and the header
                    // settles at its content height instead of closing.
                    resetHeaderHeight();
                } else if (isBottom()) {
                    // The footer's bottom margin must exceed 50px for the release to load more.
                    if (enablePullLoad && !pullLoading && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
    }

    void computeScroll() {
        // The host must call this from its own computeScroll; each step applies the scroller's
        // current value and requests another draw, which calls back here until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            view.postInvalidate();
        }
    }

    private void updateHeaderHeight(float delta) {
        // The fractional part of delta is dropped, and setVisibleHeight clamps the result at 0.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // The hint switches to release-to-refresh once the header is taller than its content,
            // and back if dragged below it.
            if (header.getVisibleHeight() > header.getContentHeight()) {
                header.setState(HeaderView.STATE_READY);
            } else {
                header.setState(HeaderView.STATE_NORMAL);
            }
        }
        // Runs after every resize so the subclass can pin its top while the header grows.
        keepTop();
    }

    /**
     * Scrolls the header back: fully closed, or to its content height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        if (height == 0) {
            return;
        }
        int contentHeight = header.getContentHeight();
        // While refreshing, a header at or below content height is left where it is.
        if (pullRefreshing && height <= contentHeight) {
            return;
        }
        int finalHeight = 0;
        if (pullRefreshing && height > contentHeight) {
            finalHeight = contentHeight;
        }
        scrollBack = SCROLL_BACK_HEADER;
        // Animates from the current to the final height; e.g. refreshing at 100px with a 90px
        // content height scrolls by -10px.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        view.invalidate();
    }

    private void updateFooterHeight(float delta) {
        // A negative result is dropped by setBottomMargin, which leaves the margin as it was.
        int height = footer.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                footer.setState(FooterView.STATE_READY);
            } else {
                footer.setState(FooterView.STATE_NORMAL);
            }
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            // Animates the margin down to 0 on the scroller the header also uses, so starting one
            // animation replaces the other.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            view.invalidate();
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        // The state is set before the callback, so a callback that stops the refresh at once
        // leaves the header in the normal state.
        header.setState(HeaderView.STATE_REFRESHING);
        onRefresh();
    }

    private void startLoadMore() {
        pullLoading = true;
        footer.setState(FooterView.STATE_LOADING);
        onLoadMore();
    }

    /**
     * Converts dp to pixels, truncating the fraction; 60dp at density 1.5 gives 90px.
     */
    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The pull-to-refresh header: a box whose visible height follows the drag, with the hint,
     * the last refresh time and a progress wheel at its bottom. Shared by XListView and XScrollView.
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
        /**
         * -1 matches no state, so the constructor's setState(STATE_NORMAL) is not skipped.
         */
        private int mState = -1;

        HeaderView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContentHeight = dp(context, 60);

            mContainer = new LinearLayout(context);
            // Bottom gravity keeps the fixed-height content at the container's lower edge, so
            // growing the container reveals the content from the bottom up.
            mContainer.setGravity(Gravity.BOTTOM);
            // The container starts at height 0, so the header is closed until a drag opens it.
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
            // Repeated states are skipped, so moves that keep the same state do not reset the
            // text.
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
     * is pulled up past its end. Shared by XListView and XScrollView.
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

        /**
         * Unlike the header, every call resets the text and progress wheel, even for the current
         * state.
         */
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
            // Negative heights are ignored rather than clamped.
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
