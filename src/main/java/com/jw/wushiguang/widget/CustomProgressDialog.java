/*
 * Loading dialog that shows either a looping five-frame image animation or a text message, chosen
 * by showType at construction. In image mode onCreate builds the view and starts the animation
 * through initData and play, which reposts itself on the image view. dismiss sets isStopPlay to
 * end the chain. On the next show, onStart clears the flag, bumps mPlayRound and starts a new
 * chain, so any step still pending from the old chain finds a different round and stops.
 */
package com.jw.wushiguang.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.utils.ImageUtils;

/**
 * 自定义加载动画
 */
public class CustomProgressDialog extends ProgressDialog {
    /**
     * SHOW_TYPE_IMAGE animates the frames; with SHOW_TYPE_TV the text view is shown and initData
     * starts no animation.
     */
    private int showType = SHOW_TYPE_IMAGE;
    public static final int SHOW_TYPE_IMAGE = 0;
    public static final int SHOW_TYPE_TV = 1;
    private ImageView mImageView;

    private final int[] mFrameBGs = new int[]{
            R.mipmap.icon_gif1, R.mipmap.icon_gif2,
            R.mipmap.icon_gif3, R.mipmap.icon_gif4,
            R.mipmap.icon_gif5
    };

    /**
     * Index of the last frame (4 for these five frames), after which play wraps back to frame 0.
     */
    private int mLastFrameNo;
    private boolean isStopPlay;
    /**
     * Each play step captures this value; only steps whose captured round matches the current one
     * keep running.
     */
    private int mPlayRound;

    public CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setCanceledOnTouchOutside(false);
        showType = SHOW_TYPE_IMAGE;
        isStopPlay = false;
    }

    public CustomProgressDialog(Context context, int themeResId, int showType) {
        super(context, themeResId);
        this.setCanceledOnTouchOutside(false);
        this.showType = showType;
        isStopPlay = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first show isStopPlay is still false, so onCreate alone starts the animation;
        // this branch only restarts it after a dismiss.
        if (isStopPlay && mImageView != null) {
            isStopPlay = false;
            mPlayRound++;
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (showType == SHOW_TYPE_IMAGE) {
            // Frame 0 appears at once and play(1) follows: frames 1 to 4 appear at 200, 400, 600
            // and 800 ms, and frame 0 appears again at 1000 ms.
            mLastFrameNo = mFrameBGs.length - 1;
            mImageView.setImageBitmap(ImageUtils.readBitMap(mFrameBGs[0]));
            play(1);
        }
    }

    /**
     * 循环播放
     */
    private void play(final int pFrameNo) {
        // Each step posts the next one 200 ms later, so a full five-frame cycle takes about one
        // second. The chain ends once isStopPlay is set or a newer chain has started.
        final int round = mPlayRound;
        mImageView.postDelayed(new Runnable() {
            public void run() {
                if (!isStopPlay && round == mPlayRound) {
                    mImageView
                            .setImageBitmap(ImageUtils.readBitMap(mFrameBGs[pFrameNo]));
                    if (pFrameNo == mLastFrameNo) {
                        play(0);
                    } else {
                        play(pFrameNo + 1);
                    }
                }
            }
        }, 200);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The pending step sees the flag on its next tick and returns without posting again.
        // onStart clears the flag and restarts the animation when the dialog is shown again.
        isStopPlay = true;
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.layout_progress_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);

        mImageView = findViewById(R.id.layout_progress_dialog_gv);
        TextView layout_progress_dialog_tv_msg = findViewById(R.id.layout_progress_dialog_tv_msg);
        // Any other showType leaves both views as the layout defines them.
        if (showType == SHOW_TYPE_IMAGE) {
            mImageView.setVisibility(View.VISIBLE);
            layout_progress_dialog_tv_msg.setVisibility(View.GONE);
        } else if (showType == SHOW_TYPE_TV) {
            layout_progress_dialog_tv_msg.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }
    }

}
