package com.jw.wushiguang.ui.base;

import android.view.View;

/** {@link BaseActivity}'s template for screens without a title bar; their layouts hold a status_bar view. */
public abstract class BaseActivityNoTitle extends BaseActivity {
    View mStatusBar;
}
