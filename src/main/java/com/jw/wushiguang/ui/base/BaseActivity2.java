package com.jw.wushiguang.ui.base;

import android.support.v7.app.AppCompatActivity;

/** The splash screen's base: it lays itself out; {@link #init()} is its hook. */
public abstract class BaseActivity2 extends AppCompatActivity {

    protected abstract void init();
}
