package com.jw.wushiguang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jw.wushiguang.utils.PreferencesManager;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric makes a new App for each test in one class loader, while Android makes it once per process:
 * this clears the singletons that App and its screens fill, so that the next test's App starts as a new
 * process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void clearProcessState() throws Exception {
        // Runs what the test left posted; ButterKnife's clicks are let through again even where a test stopped
        // before its re-enabling post could run.
        shadowOf(Looper.getMainLooper()).idle();
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        clear(Picasso.class, "singleton");
        clear(PreferencesManager.class, "sInstance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
