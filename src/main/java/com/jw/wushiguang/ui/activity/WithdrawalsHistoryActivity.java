/*
 * Shows the user's withdrawal history as a list that grows one page at a time through load-more.
 * init sets up the list and fetches page 1, and each load-more raises page and fetches again. The
 * response handler decrypts the data with keys taken from the stored token, appends that page's
 * entries to the adapter, and turns load-more off once the last page is reached. The shared page
 * counter is rolled back when a request fails, so the next load-more asks for the same page.
 * onLoad stops the list's footer after every finished request except one waiting on a token retry.
 */
package com.jw.wushiguang.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.WithdrawalsHistoryEntity;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.adapter.WithdrawalsHistoryAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.xlistview.XListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawalsHistoryActivity extends BaseActivity implements XListView.IXListViewListener{


	@BindView(R.id.btnBack)
	ImageView btnBack;
	@BindView(R.id.layout_top_tv_title)
	TextView mTvtitle;
	@BindView(R.id.xListView)
	XListView xListView;

	@BindView(R.id.layLoading)
	LinearLayout layLoading;
	@BindView(R.id.ll_noData)
	LinearLayout ll_noData;

	private WithdrawalsHistoryAdapter adapter;
	/**
	 * Holds only the entries parsed from the latest response; the adapter keeps the accumulated
	 * list.
	 */
	private List<WithdrawalsHistoryEntity> list_history;

	/**
	 * One-based page requested next; raised by onLoadMore before each fetch and lowered again on
	 * failure, never below 1.
	 */
	private int  page=1;
	@Override
	protected int getLayout() {
		return R.layout.activity_withdrawalshistory;
	}

	@Override
	protected void init() {
		mTvtitle.setText("提现记录");
		// Pull-to-refresh stays off, so paging only moves forward through load-more.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);

		xListView.setAutoLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(UtilHelper.getTime());
		// The adapter starts with no list, and each successful page is appended through addList.
		adapter = new WithdrawalsHistoryAdapter(this,null);
		xListView.setAdapter(adapter);
		accountcashlog();
	}

	@Override
	public void initPresenter() {

	}

	@OnClick({R.id.btnBack})
	void onClick(View view){
		switch (view.getId()){
			case R.id.btnBack:
				finish();
				break;
		}
	}


	private void accountcashlog(){
		ApiManage.getInstence().getApiService().accountcashlog(Params.normalHeadParams(),Params.accountcashlogParams(Integer.toString(page)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<String>(this ,false){
					@Override
					protected void _onNext(String s) {
						Logger.d("accountcashlog"+s);
						ResponseResult responseResult = GsonUtil.jsonToBean(s,ResponseResult.class);
						int code = responseResult.getCode();
						if (code==0){
							String []keyTab= KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
							try {
								String data = EncryptDecrypt.decrypt(keyTab[0], responseResult.getData(),keyTab[1]);
								JSONObject obj = new JSONObject(data);
								String totalPage = obj.getString("total_page");

								// total_page arrives as a string; for example page 3 of total 3
								// disables load-more, while page 2 of 3 keeps it on.
								if(page >= Integer.parseInt(totalPage)){
									xListView.setPullLoadEnable(false);
								}else{
									xListView.setPullLoadEnable(true);
								}
								list_history = new ArrayList<>();
								JSONArray arrayData = new JSONArray(obj.getString("list"));
								// An empty list shows the no-data layout and adds nothing to the
								// adapter.
								if (arrayData.length() == 0) {
									ll_noData.setVisibility(View.VISIBLE);
								} else {
									ll_noData.setVisibility(View.GONE);
									for (int i = 0; i < arrayData.length(); i++) {
										JSONObject json_data=(JSONObject) arrayData.opt(i);
										WithdrawalsHistoryEntity entity = new WithdrawalsHistoryEntity();
										entity.setStatus(json_data.getString("status"));
										String bankcard=json_data.getString("bankcard");
										int length = bankcard.length();
										// Masks the card as its first five characters, six
										// asterisks and its last four, after the bank name:
										// 6222021234567890 becomes 62220******7890. Cards of nine
										// characters or fewer get no bank info set.
										if (length>9){
											String bankcard_del=bankcard.substring(0,5)+"******"+bankcard.substring(length-4);
											entity.setBankInfo(json_data.getString("bankname")+bankcard_del);
										}
										entity.setTime(UIHelper.stampToDate(json_data.getString("add_time")));
										entity.setMoney(json_data.getString("cash_money"));
										list_history.add(entity);
									}
									adapter.addList(list_history);
									adapter.notifyDataSetChanged();
								}
							Logger.d("accountcashlog page "+page);
							} catch (Exception e) {
								e.printStackTrace();
								ll_noData.setVisibility(View.VISIBLE);
							}

						}else if (code == 2) {
							Logger.d("token 过期---");
							TokenManager tm = new TokenManager();
							tm.setOnPushDataListener(new TokenManager.OnPushDataListener() {
								@Override
								public void onPushDataEvent() {
									accountcashlog();
								}
							});
							tm.requestToken();
						}else if (code==6){
							// Undoes the increment from onLoadMore so the failed page is requested
							// again next time.
							if (page > 1) page--;
							UIHelper.startLoginActivity(WithdrawalsHistoryActivity.this);
						}else {
							if (page > 1) page--;
							UIHelper.shoToastMessage(responseResult.getMsg());
						}
						layLoading.setVisibility(View.GONE);
						// The code 2 branch skips this, so the footer keeps loading until the
						// retried request finishes and calls onLoad itself.
						if (code != 2) onLoad();

					}

					@Override
					protected void _onError(String message) {
						// Errors roll back the page the same way the failing response codes do.
						if (page > 1) page--;
						UIHelper.shoToastMessage(message);
						layLoading.setVisibility(View.GONE);
						onLoad();
					}
				});
	}






	/**
	 * Left empty because init disables pull-to-refresh.
	 */
	@Override
	public void onRefresh() {

	}


	@Override
	public void onLoadMore() {

			// The footer is stopped by onLoad once the response arrives.
			page++;
		accountcashlog();// 获取数据


	}


	/**
	 * Stops both the header and footer animations, whichever is running, and stamps the refresh
	 * time.
	 */
	private void onLoad() {
		xListView.stopRefresh();

		xListView.stopLoadMore();

		xListView.setRefreshTime(UtilHelper.getTime());
	}
}
