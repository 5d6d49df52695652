/*
 * Connects MyCouponActivity's bound fields and its back-button handler to the views of its layout,
 * and undoes both in unbind. super runs first so the base activity's own bindings are set before
 * these. Each lookup uses ButterKnife's findRequired helpers, which throw if the id is absent; the
 * quoted strings name the field or method in that error.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;
import com.jw.wushiguang.view.xlistview.XListView;

public class MyCouponActivity_ViewBinding<T extends MyCouponActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can detach the listener from the same view it was attached to.
   */
  private View view2131559090;

  @UiThread
  public MyCouponActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double tap
    // on back normally reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.mTvtitle = null;
    target.xListView = null;
    target.layLoading = null;
    target.info_ding = null;
    target.ll_noData = null;

    view2131559090.setOnClickListener(null);
    view2131559090 = null;
  }
}
