/*
 * Inflates the hot-sale goods item layout without a parent and checks that the recycler view and
 * the category text it contains have the expected types. It also checks that the app name string
 * resolves.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's layouts and values, packaged by aapt, are found through R under Robolectric. */
public class ResourcesTest extends AppTestCase {

    @Test
    public void inflatesTheHotSaleItemWithTheViewsItsAdapterLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A null parent inflates the layout as a standalone view.
        View item = LayoutInflater.from(app).inflate(R.layout.rv_hot_sale_goods_item, null);
        assertTrue(item.findViewById(R.id.recycler_view) instanceof RecyclerView);
        assertTrue(item.findViewById(R.id.tv_category) instanceof TextView);
        assertEquals("吾时光", app.getString(R.string.app_name));
    }
}
