package com.jw.wushiguang.view.stepview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical timeline: one row per data item, newest first, each with a dot on a line and two
 * texts. The texts are filled by the BindViewListener, which gets the row's data object as given
 * to setDatas. The first row is highlighted as the latest step.
 */
public class StepView extends LinearLayout {

    private List<?> mDatas = new ArrayList<>();
    private BindViewListener mBindViewListener;

    public interface BindViewListener {
        void onBindView(TextView itemMsg, TextView itemDate, Object data);
    }

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with one per item; the listener (if set) binds each row's texts.
     */
    public void setDatas(List<?> datas) {
        mDatas = datas;
        buildRows();
    }

    /**
     * Setting the listener rebinds the rows already shown.
     */
    public void setBindViewListener(BindViewListener bindViewListener) {
        mBindViewListener = bindViewListener;
        buildRows();
    }

    private void buildRows() {
        removeAllViews();
        if (mDatas == null) {
            return;
        }
        int count = mDatas.size();
        for (int i = 0; i < count; i++) {
            addView(createRow(i, count));
        }
    }

    private LinearLayout createRow(int position, int count) {
        Context context = getContext();
        boolean latest = position == 0;
        int highlight = ContextCompat.getColor(context, R.color.light_yellow);
        int normal = ContextCompat.getColor(context, R.color.gray_color);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Left column: the line runs through the dot; it starts at the dot on the first row and
        // stops at the dot on the last.
        FrameLayout axis = new FrameLayout(context);
        LayoutParams axisParams = new LayoutParams(dp(30), LayoutParams.MATCH_PARENT);
        axis.setLayoutParams(axisParams);

        android.view.View line = new android.view.View(context);
        line.setBackgroundColor(normal);
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(dp(1), FrameLayout.LayoutParams.MATCH_PARENT);
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (position == 0) {
            lineParams.topMargin = dp(14);
        }
        if (position == count - 1) {
            lineParams.height = dp(14);
        }
        axis.addView(line, lineParams);

        android.view.View dot = new android.view.View(context);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(latest ? highlight : normal);
        dot.setBackground(dotDrawable);
        int dotSize = latest ? dp(12) : dp(8);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize);
        dotParams.gravity = Gravity.CENTER_HORIZONTAL;
        dotParams.topMargin = dp(14) - dotSize / 2;
        axis.addView(dot, dotParams);
        row.addView(axis);

        // Right column: message above date.
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(0, dp(6), dp(12), dp(10));
        texts.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView itemMsg = new TextView(context);
        itemMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemMsg.setTextColor(latest ? highlight : ContextCompat.getColor(context, R.color.black_color));
        texts.addView(itemMsg);

        TextView itemDate = new TextView(context);
        itemDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        itemDate.setTextColor(latest ? highlight : normal);
        itemDate.setPadding(0, dp(4), 0, 0);
        texts.addView(itemDate);
        row.addView(texts);

        if (mBindViewListener != null) {
            mBindViewListener.onBindView(itemMsg, itemDate, mDatas.get(position));
        }
        return row;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
