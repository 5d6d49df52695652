/*
 * Binds the activity's views and click handlers to the layout and later releases them. The
 * constructor looks up each required view by id and assigns the seven view fields of the target.
 * It also puts a DebouncingOnClickListener on the finish button, the three picker rows and the
 * back button, and each listener forwards to target.onClick. The five View fields keep those
 * clicked views so unbind can clear their listeners and drop the references.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class OccupationalInformationAuthenticationActivity_ViewBinding<T extends OccupationalInformationAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the finish button as a plain View. The other four fields likewise keep each clicked view
   * reachable for unbind.
   */
  private View view2131558780;

  private View view2131558771;

  private View view2131558773;

  private View view2131558777;

  private View view2131559090;

  @UiThread
  public OccupationalInformationAuthenticationActivity_ViewBinding(final T target, View source) {
    // The base binding runs first, then this class adds the activity's own fields and listeners.
    super(target, source);

    View view;
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.mEtProfession = Utils.findRequiredViewAsType(source, R.id.et_profession_profession, "field 'mEtProfession'", TextView.class);
    target.mEtIncome = Utils.findRequiredViewAsType(source, R.id.et_profession_income, "field 'mEtIncome'", TextView.class);
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mEtCompanyName'", EditText.class);
    target.mEtLocation = Utils.findRequiredViewAsType(source, R.id.et_profession_location, "field 'mEtLocation'", TextView.class);
    target.mEtCompanyLocation = Utils.findRequiredViewAsType(source, R.id.et_company_location, "field 'mEtCompanyLocation'", EditText.class);
    // One lookup serves both the mBtnFinish field and its click listener. The description string
    // names both so a missing view reports each use.
    view = Utils.findRequiredView(source, R.id.btn_profession_finish, "field 'mBtnFinish' and method 'onClick'");
    target.mBtnFinish = Utils.castView(view, R.id.btn_profession_finish, "field 'mBtnFinish'", Button.class);
    view2131558780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The picker rows and the back button have no field in the activity, so these fields are their
    // only stored references.
    view = Utils.findRequiredView(source, R.id.tv_profession_profession, "method 'onClick'");
    view2131558771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profession_income, "method 'onClick'");
    view2131558773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profession_location, "method 'onClick'");
    view2131558777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind runs, and its fields are cleared
    // afterwards. Any activity code that touches these views after unbind will find them null.
    T target = (T) this.target;
    super.unbind();

    target.mTvtitle = null;
    target.mEtProfession = null;
    target.mEtIncome = null;
    target.mEtCompanyName = null;
    target.mEtLocation = null;
    target.mEtCompanyLocation = null;
    target.mBtnFinish = null;

    // Removing each listener stops debounced clicks from reaching onClick on an activity that has
    // been released.
    view2131558780.setOnClickListener(null);
    view2131558780 = null;
    view2131558771.setOnClickListener(null);
    view2131558771 = null;
    view2131558773.setOnClickListener(null);
    view2131558773 = null;
    view2131558777.setOnClickListener(null);
    view2131558777 = null;
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
  }
}
