/*
 * Connects UpIdentityCardActivity's views by id from source. The title and three progress texts
 * are bound only as fields. The back view and the three card views are stored in fields and also
 * send clicks to target.onClick, while bt_submit only sends clicks. The view2131… fields keep
 * every clicked view so unbind can remove its listener and release it along with the activity's
 * fields.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class UpIdentityCardActivity_ViewBinding<T extends UpIdentityCardActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131559090;

  private View view2131558911;

  private View view2131558913;

  private View view2131558915;

  private View view2131558917;

  @UiThread
  public UpIdentityCardActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.tv_progress1 = Utils.findRequiredViewAsType(source, R.id.tv_progress1, "field 'tv_progress1'", TextView.class);
    target.tv_progress2 = Utils.findRequiredViewAsType(source, R.id.tv_progress2, "field 'tv_progress2'", TextView.class);
    target.tv_progress3 = Utils.findRequiredViewAsType(source, R.id.tv_progress3, "field 'tv_progress3'", TextView.class);
    View view;
    // A single lookup serves both the field and the listener. castView then checks that the found
    // view is of the stated class and throws if it is not.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_front, "field 'll_card_front' and method 'onClick'");
    target.ll_card_front = Utils.castView(view, R.id.ll_card_front, "field 'll_card_front'", ImageView.class);
    view2131558911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_back, "field 'll_card_back' and method 'onClick'");
    target.ll_card_back = Utils.castView(view, R.id.ll_card_back, "field 'll_card_back'", ImageView.class);
    view2131558913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_hold, "field 'll_card_hold' and method 'onClick'");
    target.ll_card_hold = Utils.castView(view, R.id.ll_card_hold, "field 'll_card_hold'", ImageView.class);
    view2131558915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_submit has no field in the activity, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    view2131558917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the eight activity fields and then the five listeners. The field clearing goes through
   * the local copied before super.unbind().
   */
  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mTvtitle = null;
    target.tv_progress1 = null;
    target.tv_progress2 = null;
    target.tv_progress3 = null;
    target.btnBack = null;
    target.ll_card_front = null;
    target.ll_card_back = null;
    target.ll_card_hold = null;

    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558911.setOnClickListener(null);
    view2131558911 = null;
    view2131558913.setOnClickListener(null);
    view2131558913 = null;
    view2131558915.setOnClickListener(null);
    view2131558915 = null;
    view2131558917.setOnClickListener(null);
    view2131558917 = null;
  }
}
