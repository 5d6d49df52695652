/*
 * A container that slides its first child in from one edge (top, bottom, left or right) and back
 * out, like a drawer. Edge, size percentage and duration come from styled attributes. After
 * layout, a posted call sizes the panel and parks it just beyond its edge with a translation.
 * start() toggles between shown and hidden with a linear ValueAnimator on translation X or Y, and
 * only one run can happen at a time. The dismiss listener fires when a close finishes, and clicks
 * on the container toggle the drawer unless setCloseSelf(false) was called.
 */
package com.jw.wushiguang.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.jw.wushiguang.R;
import com.jw.wushiguang.utils.SystemUtil;

import java.lang.reflect.Method;

public class DrawerView extends RelativeLayout implements View.OnClickListener {
    /**
     * These values match the location attribute read in init; each one picks the alignment rule
     * and the axis and sign of the slide.
     */
    public final static int LOCATION_TOP = 0, LOCATION_BOTTOM = 1, LOCATION_LEFT = 2, LOCATION_RIGHT = 3;

    private View mPanel;
    private int mLocation = LOCATION_TOP;
    /**
     * Set by initChildRootView, false for top and bottom and true for left and right; the update
     * listener in start uses it to pick which translation to animate.
     */
    private boolean mHasX = true;// 判断是否为X轴移动
    private int mDuration; // 持续时间
    /**
     * Checked first in initChildRootView, so a positive percent overrides mHeight; for left and
     * right it scales the container's width instead of its height.
     */
    private int mPercent = 0;// 高度占比（可选），0为wrap_content，当mHeight不为0时，以此参数为准
    /**
     * Used only by top and bottom drawers; left and right never read it.
     */
    private int mHeight = 0;// 高度（可选），0为wrap_content

    /**
     * Starts true, so the first start() opens the drawer. start flips it before computing
     * distances, so during a slide it already holds the destination state.
     */
    private boolean mHiddenState = true;// 是否为隐藏状态
    /**
     * Set by start and cleared in onAnimationEnd; while it is true, further start calls are
     * ignored and taps during a slide are dropped.
     */
    private boolean mRunState = false;// 判断是否为运行时状态
    /**
     * When false, clicks on the container no longer toggle the drawer, but hidden() and start()
     * still work.
     */
    private boolean mHasCloseSelf = true;
    private OnDissMissListener mOnDissMissListener;
    
    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCloseSelf(boolean b) {
        this.mHasCloseSelf = b;
    }

    private void init(Context context, AttributeSet attrs) {
        // 获取自定义属性：占比、位置、持续时间
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawerView);
        // Read by index in DrawerView styleable order: percent, location, duration. Location
        // defaults to top and duration to 300 ms.
        mPercent = ta.getInteger(0, 0);
        mLocation = ta.getInteger(1, 0);
        mDuration = ta.getInteger(2, 300);
        ta.recycle();

        setOnClickListener(this);
        // 测量宽高
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the constructor returns and layout has happened, when the first child
                // is attached and its measured sizes are no longer 0.
                initChildRootView();
            }
        });
    }

    /**
     * Switches to a fixed pixel height and clears the percent so the height branch is reached. It
     * only affects top and bottom drawers and re-places the panel immediately from the current
     * measurements.
     */
    public void setFixedHeight(int height) {
        this.mHeight = height;
        this.mPercent = 0;
        initChildRootView();
    }

    /**
     * Switches to percentage sizing and clears the fixed height. It reapplies immediately, so the
     * first child must already be attached.
     */
    public void setPercent(int percent) {
        this.mPercent = percent;
        this.mHeight = 0;
        initChildRootView();
    }

    /**
     * Takes the first child as the panel, aligns it to the chosen edge and translates it by its
     * own size so it starts fully out of view. Size priority: percent of the container first, then
     * the fixed height (vertical only), then the panel's measured size. MATCH_PARENT is replaced
     * by the container's pixel size, and a forced measurement is used when the size is 0.
     */
    private void initChildRootView() {
        mPanel = getChildAt(0);
        int height = 0;
        // The cast holds because the panel is a direct child of this RelativeLayout; rules and
        // sizes are written straight into these params.
        LayoutParams p = (LayoutParams) mPanel.getLayoutParams();
        switch (mLocation) {
            case LOCATION_TOP:
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // 获取实际高度
                height = mPanel.getMeasuredHeight();
                if (mPercent > 0) {
                    // 设置高度不为0时，设置按比例高度
                    height = getMeasuredHeight();
                    if(mPercent == 100) {
                        height = height;
                    } else {
                        // Example: container height 800 and mPercent 25 give (800 / 100f) * 25 =
                        // 200, truncated to int.
                        height = (int) ((height / 100f) * mPercent);
                    }
                    p.height = height;
                } else if (mHeight > 0) {
                    // 设置高度不为0时，设置固定高度
                    height = mHeight;
                    p.height = mHeight;
                } else {
                    // MATCH_PARENT is a negative constant, so it is swapped for the container's
                    // pixel height to get a real distance to translate by.
                    if (p.height == LayoutParams.MATCH_PARENT) {
                        // 设置避免顶不住的状况
                        height = getMeasuredHeight();
                        p.height = height;
                    } else if (height == 0) {
                        // 若获取无实际高度，则获取目标实际高度
                        height = getTargetHeight(mPanel);
                    }
                }
                // A negative Y moves the panel up by its own height, just above the top edge.
                mPanel.setTranslationY(-height);
                mHasX = false;
                break;
            case LOCATION_BOTTOM:
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                height = mPanel.getMeasuredHeight();
                if (mPercent > 0) {
                    if(mPercent == 100) {
                        height = getMeasuredHeight();
                    } else {
                        height = (int) ((getMeasuredHeight() / 100f) * mPercent);
                    }
                    p.height = height;
                } else if (mHeight > 0) {
                    // 设置高度不为0时，设置固定高度
                    height = mHeight;
                    p.height = mHeight;
                } else {
                    if (p.height == LayoutParams.MATCH_PARENT) {
                        // 设置避免底不住的状况
                        height = getMeasuredHeight();
                        p.height = height;
                    } else if (height == 0) {
                        // 若获取无实际高度，则获取目标实际高度
                        height = getTargetHeight(mPanel);
                    }
                }
                // A positive Y pushes the panel just below the bottom edge.
                mPanel.setTranslationY(height);
                mHasX = false;
                break;
            case LOCATION_LEFT:
                p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Horizontal drawers size by width and never consult mHeight.
                int width = mPanel.getMeasuredWidth();
                if (mPercent > 0) {
                    if(mPercent == 100) {
                        width = getMeasuredWidth();
                    } else {
                        width = (int) ((getMeasuredWidth() / 100f) * mPercent);
                    }
                    p.width = width;
                } else {
                    if (p.width == LayoutParams.MATCH_PARENT) {
                        // 设置避免左不住的状况
                        width = getMeasuredWidth();
                        p.width = width;
                    } else if (width == 0) {
                        // 若获取无实际宽度，则获取目标实际宽度
                        width = getTargetWidth(mPanel);
                    }
                }
                // Parks the panel left of the container by its width.
                mPanel.setTranslationX(-width);
                mHasX = true;
                break;
            case LOCATION_RIGHT:
                p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                width = mPanel.getMeasuredWidth();
                if (mPercent > 0) {
                    if(mPercent == 100) {
                        width = getMeasuredWidth();
                    } else {
                        width = (int) ((getMeasuredWidth() / 100f) * mPercent);
                    }
                    p.width = width;
                } else {
                    if (p.width == LayoutParams.MATCH_PARENT) {
                        // 设置避免右不住的状况
                        width = getMeasuredWidth();
                        p.width = width;
                    } else if (width == 0) {
                        // 若获取无实际宽度，则获取目标实际宽度
                        width = getTargetWidth(mPanel);
                    }
                }
                // Parks the panel right of the container by its width.
                mPanel.setTranslationX(width);
                mHasX = true;
                break;
            // Any other location leaves the panel untranslated and mHasX at its previous value.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles only when self-closing is on and SystemUtil.isFastDoubleClick(1000) does not
        // report a repeat click.
        if (mHasCloseSelf && !SystemUtil.isFastDoubleClick(1000)) {
            start();
        }
    }

    /**
     * 获取目标高度，不保证准确性
     */
    public int getTargetHeight(View target) {
        try {
            // getDeclaredMethod searches only the target's own class. If that class does not
            // itself declare onMeasure, the exception is printed and the current measured height
            // is returned unchanged.
            Method method = target.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
            method.setAccessible(true);
            // Width is fixed to the parent's measured width and height is UNSPECIFIED, so the
            // panel reports its full content height without the parent's limit.
            method.invoke(target, MeasureSpec.makeMeasureSpec(((View) target.getParent()).getMeasuredWidth(), // 父容器的实际宽度
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((View) target.getParent()).getMeasuredHeight(), // 父容器的实际高度
                    MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target.getMeasuredHeight();
    }

    /**
     * 获取目标宽度，不保证准确性
     */
    private int getTargetWidth(View target) {
        // Both dimensions UNSPECIFIED let the panel report its natural width regardless of the
        // parent.
        target.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return target.getMeasuredWidth();
    }
    
    /**
     * 设置抽屉视图为隐藏状态
     */
    public void hidden() {
        // Acts only while the drawer is open. Because start() toggles, this closes it, and it is
        // ignored while an animation is already running.
        if (getVisibility() == VISIBLE && !mHiddenState) {
            start();
        }
    }

    /**
     * 开启动画
     */
    public void start() {
        // start relies on mPanel and mHasX, which are first set by the posted initChildRootView
        // call.
        if (!mRunState) {
            mRunState = true;
            if (mHiddenState) {
                // The container must be visible before opening, because onAnimationEnd sets it
                // GONE after each close.
                setVisibility(VISIBLE);
            }
            // Flipped before getDistance, which reads the new value as the destination state.
            this.mHiddenState = !mHiddenState;
            DistanceParam distanceParam = getDistance();
            // Example for a top drawer 400 px tall: opening animates from -400 to 0, and closing
            // from 0 to -400.
            ValueAnimator va = ValueAnimator.ofFloat(distanceParam.startValue, distanceParam.endValue);
            va.setTarget(mPanel);
            va.setDuration(mDuration);
            va.setInterpolator(new LinearInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mHasX) {
                        mPanel.setTranslationX((Float) animation.getAnimatedValue());
                    } else {
                        mPanel.setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPanel.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // mHiddenState already holds the finished state, so after a close the whole
                    // container is taken out of layout.
                    if (mHiddenState) {
                        setVisibility(GONE);
                    }
                    mRunState = false;
                    // Only a finished close leaves the container non-visible, so the listener
                    // fires on close and never on open.
                    if (getVisibility() != VISIBLE) {
                        if (DrawerView.this.mOnDissMissListener != null) {
                            DrawerView.this.mOnDissMissListener.onDisMiss();
                        }
                    }
                }
            });
            va.start();
        }
    }

    /**
     * 获取上下左右距离
     */
    private DistanceParam getDistance() {
        int distance = 0;
        DistanceParam distanceParam = new DistanceParam();
        // The sign follows the edge: top and left use negative offsets, bottom and right positive.
        // An unknown location yields 0 to 0, so the animation runs with no movement.
        switch (mLocation) {
            case LOCATION_TOP: // 顶部
                distance = mPanel.getMeasuredHeight();
                if (distance == 0) {//	若获取无实际高度，则获取布局参数高度
        			distance = mPanel.getLayoutParams().height;
        		}
                distanceParam.startValue = mHiddenState ? 0 : -distance;
                distanceParam.endValue = mHiddenState ? -distance : 0;
                break;
            case LOCATION_BOTTOM: // 底部
                distance = mPanel.getMeasuredHeight();
                if (distance == 0) {//	若获取无实际高度，则获取布局参数高度
        			distance = mPanel.getLayoutParams().height;
        		}
                distanceParam.startValue = mHiddenState ? 0 : distance;
                distanceParam.endValue = mHiddenState ? distance : 0;
                break;
            case LOCATION_LEFT: // 左侧
                // Left and right have no layout-params fallback, so an unmeasured panel gives a
                // zero distance.
                distance = mPanel.getMeasuredWidth();
                distanceParam.startValue = mHiddenState ? 0 : -distance;
                distanceParam.endValue = mHiddenState ? -distance : 0;
                break;
            case LOCATION_RIGHT: // 右侧
                distance = mPanel.getMeasuredWidth();
                distanceParam.startValue = mHiddenState ? 0 : distance;
                distanceParam.endValue = mHiddenState ? distance : 0;
                break;
        }
        return distanceParam;
    }
    
    /**
     * 设置DissMiss监听
     * @param onDissMissListener
     */
    public void setOnDissMissListener(OnDissMissListener onDissMissListener) {
        this.mOnDissMissListener = onDissMissListener;
    }

    /**
     * Called each time a close animation ends.
     */
    public interface OnDissMissListener {
        public void onDisMiss();
    }
    
    /**
     * Start and end translation in pixels; kept as ints, so the animator runs between whole-pixel
     * endpoints.
     */
    private static class DistanceParam {
    	int startValue;
    	int endValue;
    }
}
