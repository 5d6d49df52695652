/*
 * Shows one goods item and decides whether it can be bought at a chosen address. init sets up the
 * three lists and calls refreshDetail, which resets the buy state and calls getGoodsDetail. That
 * response is decrypted with a key pair derived from the stored token, then fills the banner, the
 * detail images, the prices and the fen qi list. It then loads the user's saved addresses when
 * logged in, or the device location when not. The chosen address drives getInventory, and
 * setInventory sets isClickcable, which gates the buy button. One DrawerView shows either the
 * address list or the fen qi list, and every screen launched with request code 530 reloads the
 * whole page when it returns.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.addressselected.AddressSelector;
import com.jw.wushiguang.addressselected.BottomDialog;
import com.jw.wushiguang.addressselected.OnAddressSelectedListener;
import com.jw.wushiguang.addressselected.bean.Adress;
import com.jw.wushiguang.addressselected.bean.City;
import com.jw.wushiguang.addressselected.bean.County;
import com.jw.wushiguang.addressselected.bean.Province;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.FenQiInfo;
import com.jw.wushiguang.entity.GoodsDetail;
import com.jw.wushiguang.entity.GoodsImage;
import com.jw.wushiguang.entity.InventoryInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.UserAddress;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.AddressRecyclerViewAdapter;
import com.jw.wushiguang.ui.adapter.FenQiRecyclerViewAdapter;
import com.jw.wushiguang.ui.adapter.ProductDetailRecyclerViewAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.LocationPermissionsUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.DrawerView;
import com.jw.wushiguang.view.GradationScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.banner) ConvenientBanner mBanner;
  @BindView(R.id.tv_product_price) TextView mTvPrice;
  @BindView(R.id.tv_initial_price) TextView mTvInitialPrice;
  @BindView(R.id.tv_goods_name) TextView mTvGoodsName;
  @BindView(R.id.tv_inventory) TextView mTvInventory;
  @BindView(R.id.tv_shipping_address) TextView mTvAddress;
  @BindView(R.id.layout_top_tv_title) TextView mTvTitle;
  @BindView(R.id.tv_fen_qi_info) TextView mTvFenQiInfo;
  @BindView(R.id.iv_arrows) ImageView mIvArrows;
  @BindView(R.id.drawer_view) DrawerView mDrawerView;
  @BindView(R.id.recycler_view_address) RecyclerView mAddressRecyclerView;
  @BindView(R.id.recycler_view_fen_qi) RecyclerView mFenQiRecyclerView;
  @BindView(R.id.tv_buyback_price) TextView mTvBuybackPrice;
  @BindView(R.id.tv_buy_it_now) TextView mTvBuy;
  @BindView(R.id.tv_prompt_message) TextView mTvPromptMessage;
  @BindView(R.id.ll_dv_address_select) LinearLayout mLLDvAddress;
  @BindView(R.id.ll_dv_fen_qi) LinearLayout mLLDvFenQi;
  @BindView(R.id.scroll_view) GradationScrollView mScrollView;
  private ProductDetailRecyclerViewAdapter mAdapter;
  private AddressRecyclerViewAdapter mAddressAdapter;
  private FenQiRecyclerViewAdapter mFenQiAdapter;
  private DividerItemDecoration mFenQiDivider;
  /**
   * Null until getGoodsDetail parses its first successful response; it is passed whole to
   * ConfirmOrderNewActivity.
   */
  private GoodsDetail goodsDetail;
  /**
   * Banner image URLs. getGoodsDetail appends to this list, so refreshDetail clears it first to
   * keep a reload from doubling the pages.
   */
  private List<String> mImages = new ArrayList<>();
  /**
   * Saved addresses from getShippingAddress. When this is empty, the buy button opens
   * AddAddressActivity instead of the confirm screen.
   */
  private List<UserAddress> mAddressList = new ArrayList<>();
  /**
   * Replaced by setFenQiData on each detail load and forwarded to the confirm screen; it may be
   * null when the response has no repay list.
   */
  private List<FenQiInfo> mFenqiInfos;
  /**
   * Parsed from the cached JSON or from getAreaInfo. While it is null, tapping the shipping
   * address row when no user id is stored does nothing.
   */
  private List<Province> provinceList;
  /**
   * Rebuilt on every showAreaSelect call; both listeners below dismiss it.
   */
  private BottomDialog dialog;
  /**
   * Reread from preferences in refreshDetail, so the value stored there in init is the one each
   * request uses.
   */
  private int goodsId = 0;
  /**
   * Set true only by setInventory when sell_status is "on"; refreshDetail, a missing device
   * location and an out-of-stock reply all set it false.
   */
  private boolean isClickcable = false;//确认订单按钮
  /**
   * Index of the last tapped address as a string; null until a tap, and forwarded to the confirm
   * screen as an extra.
   */
  private String addressItemPosition;//默认地址位置

  @Override
  protected int getLayout() {
    return R.layout.activity_product_detail;
  }

  @Override
  protected void init() {
    // When isFormal is set, both the fen qi row and its divider line are hidden.
    if (PreferencesManager.getInstance().isFormal()) {
      findViewById(R.id.ll_fen_qi).setVisibility(View.GONE);
      findViewById(R.id.line_fen_qi).setVisibility(View.GONE);
    }
    mTvTitle.setText("购买商品");
    mIvArrows.setBackgroundResource(R.mipmap.ic_next);
    // Falls back to 0 when the intent carries no goodsId.
    goodsId = getIntent().getIntExtra("goodsId", 0);
    // Stored so that refreshDetail, which reads the id back from preferences, fetches this item.
    PreferencesManager.getInstance().setGoodsId(goodsId);
    // Setting the flags this way replaces the paint's current flags, so anti-alias is added back
    // next to strike-through.
    mTvInitialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    mTvPromptMessage.setVisibility(View.GONE);
    // Province data cached as JSON by an earlier getAreaInfo call; it is only fetched from the
    // server when the cache is empty.
    String address = PreferencesManager.getInstance(this).getAddress();
    if (!TextUtils.isEmpty(address)) {
      provinceList = JSON.parseArray(address, Province.class);
    } else {
      getAreaInfo();
    }
    // The adapters must exist before refreshDetail, because the network callbacks call refreshData
    // on them.
    initRecyclerView();
    refreshDetail();
  }

  /**
   * 初始化banner
   */
  private void initBanner() {
    // Builds one page per URL in mImages, so it is called only after getGoodsDetail has filled
    // that list; the two indicator images mark unselected and selected pages.
    mBanner.setPages(new CBViewHolderCreator<ImageViewHolder>() {
      @Override public ImageViewHolder createHolder() {
        return new ImageViewHolder();
      }
    }, mImages).setPageIndicator(new int[] {
        R.mipmap.product_circle, R.mipmap.product_circle_sel
    }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
  }

  /**
   * Banner page holder: createView makes a bare ImageView and UpdateUI loads the page's URL into
   * it.
   */
  public class ImageViewHolder implements Holder<String> {
    private ImageView imageView;

    @Override public View createView(Context context) {
      imageView = new ImageView(context);
      return imageView;
    }

    @Override public void UpdateUI(Context context, int position, String data) {
      // Glide is bound to the activity rather than the passed context, so loads follow the
      // activity's lifecycle.
      Glide.with(ProductDetailActivity.this).load(data)
          .placeholder(R.mipmap.ic_default_loading)
          .into(imageView);
    }
  }

  /**
   * 初始化图片列表recycler view
   */
  private void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setHasFixedSize(true);
    // With nested scrolling off, the list scrolls as part of the outer GradationScrollView instead
    // of on its own.
    mRecyclerView.setNestedScrollingEnabled(false);
    mAdapter = new ProductDetailRecyclerViewAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
    // Not focusable, so the list does not take focus when its content loads.
    mRecyclerView.setFocusable(false);
    // onActivityResult calls initRecyclerView again, which replaces all three adapters with empty
    // ones before the reload.
    initAdressRecyclerView();
    initFenQiRecyclerView();
  }

  /**
   * 初始化分期数据
   */
  private void initFenQiRecyclerView() {
    mFenQiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mFenQiRecyclerView.setItemAnimator(new DefaultItemAnimator());

    DividerItemDecoration divider =
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line));
    // The old divider is removed before the new one is added, so repeated setup does not stack
    // dividers.
    if (mFenQiDivider != null) {
      mFenQiRecyclerView.removeItemDecoration(mFenQiDivider);
    }
    mFenQiDivider = divider;
    mFenQiRecyclerView.addItemDecoration(divider);
    mFenQiAdapter = new FenQiRecyclerViewAdapter(this);
    mFenQiRecyclerView.setAdapter(mFenQiAdapter);
    mFenQiAdapter.setOnItemClickListener(new FenQiRecyclerViewAdapter.OnItemClickListener() {
      // Marks the tapped row, writes the summary text and closes the drawer.
      @Override public void onItemClick(int position, String money, int count, int rate_id) {
        mFenQiAdapter.setSelectItem(position);
        // Position mFenqiInfos.size() + 1 is treated as the row that shows the fixed label. Any
        // other row shows money and count, for example money "100" and count 12 give "100 * 12期".
        if (position == mFenqiInfos.size() + 1) {
          mTvFenQiInfo.setText("不分期");
        } else {
          mTvFenQiInfo.setText(money + " * " + count + "期");
        }
        // start() opens the drawer from onClick and closes it here and in onKeyDown, so it
        // switches the drawer's state.
        mDrawerView.start();
      }
    });
  }

  /**
   * 初始化地址列表
   */
  private void initAdressRecyclerView() {
    mAddressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAddressRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mAddressAdapter = new AddressRecyclerViewAdapter(this);
    mAddressRecyclerView.setAdapter(mAddressAdapter);
    mAddressAdapter.setOnItemClickListener(new AddressRecyclerViewAdapter.OnItemClickListener() {
      // Shows the tapped address, checks stock by its province, city and area ids, then closes the
      // drawer.
      @Override public void onItemClick(int position, UserAddress userAddress) {
        addressItemPosition = position + "";
        mTvAddress.setText(userAddress.getArea_name() + userAddress.getAddress());
        getInventory(userAddress.getProvince(), userAddress.getCity(), userAddress.getArea());
        mDrawerView.start();
      }
    });
  }

  /**
   * ButterKnife sends clicks on these five ids to this method.
   */
  @OnClick({
      R.id.ll_shipping_address, R.id.ll_fen_qi, R.id.tv_buy_it_now, R.id.tv_select_other_address,
      R.id.btnBack
  }) @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_shipping_address://收货地址
        // With no stored user id, the local area picker opens, but only once province data has
        // loaded. Otherwise the drawer opens showing the saved address list.
        if (TextUtils.isEmpty(PreferencesManager.getInstance(this).getUserID())) {
          if (provinceList != null) {
            showAreaSelect();
          }
        } else {
          mLLDvAddress.setVisibility(View.VISIBLE);
          mLLDvFenQi.setVisibility(View.GONE);
          mDrawerView.start();
        }
        break;
      case R.id.ll_fen_qi://分期
        mLLDvAddress.setVisibility(View.GONE);
        mLLDvFenQi.setVisibility(View.VISIBLE);
        mDrawerView.start();
        break;
      case R.id.tv_buy_it_now://立即购买，确认订单
        // Buying needs in-stock status first. A user who is not logged in is sent to
        // LoginActivity, and a logged-in user with no addresses to AddAddressActivity, both with
        // code 530 so that the page reloads on return.
        if (isClickcable) {
          if (!UIHelper.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 530);
          } else {
            if(mAddressList == null ||mAddressList.size() == 0){
              startActivityForResult(new Intent(this,AddAddressActivity.class),530);
            }else{
              // The confirm screen is started without a result, so returning from it does not
              // reload this page.
              Intent intent = new Intent(this, ConfirmOrderNewActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("goods", goodsDetail);
              intent.putExtras(bundle);
              intent.putExtra("fenqi", (Serializable) mFenqiInfos);
              intent.putExtra("address", (Serializable) mAddressList);
              intent.putExtra("addressItemPosition", addressItemPosition);
              startActivity(intent);
            }

          }
        }else {
          UIHelper.shoToastMessage("您未选择地址或当前地址暂时无货");
        }
        break;
      case R.id.tv_select_other_address://选择其他地址
        // Uses the same request code 530, so the page reloads after the user adds an address.
        Intent addressIntent = new Intent(this, AddAddressActivity.class);
        startActivityForResult(addressIntent, 530);
        break;
      case R.id.btnBack://返回
        finish();
        break;
    }
  }

  /**
   * 用户未登录显示地址时调用选择地址dialog
   */
  private void showAreaSelect() {
    Adress adress = new Adress();
    // The province list becomes the root level of the picker's tree.
    adress.setChild(provinceList);
    dialog = new BottomDialog(this, adress);
    dialog.setOnAddressSelectedListener(onAddressSelectedListener);
    dialog.setDialogDismisListener(onDialogCloseListener);
    dialog.setTextSize(14f);
    dialog.setIndicatorBackgroundColor(R.color.light_yellow);
    dialog.setTextSelectedColor(R.color.light_yellow);
    dialog.setTextUnSelectedColor(R.color.light_yellow);
    dialog.show();
  }

  /**
   * 地址选择监听
   */
  private OnAddressSelectedListener onAddressSelectedListener = new OnAddressSelectedListener() {
    @Override public void onAddressSelected(Province province, City city, County county) {
      // This callback only updates the shown text; the stock check runs from
      // onAddressSelectedById, which gets the numeric ids.
      dialog.dismiss();
      String address = province.getName() + " " + city.getName() + " " + county.getName();
      mTvAddress.setText(address);
    }

    @Override public void onAddressSelectedById(int provinceId, int city_id, int county_id) {
      getInventory(provinceId, city_id, county_id);
    }
  };
  /**
   * 点击关闭监听
   */
  private AddressSelector.OnDialogCloseListener onDialogCloseListener =
      new AddressSelector.OnDialogCloseListener() {
        @Override public void dialogclose() {
          dialog.dismiss();
        }
      };

  /**
   * 获取收货地址列表
   */
  private void getShippingAddress() {
    // Reply codes: 0 means decrypt and parse the list, 2 means refresh the token and retry, 6
    // means open login, and any other code shows the server message.
    ApiManage.getInstence().getApiService().getAddressList(Params.normalHeadParams(), Params.emptyParams())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<String>(this, true) {
          @Override protected void _onNext(String s) {
            ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
            int code = result.getCode();
            if (code == 0) {
              PreferencesManager sharedManager = PreferencesManager.getInstance(App.getAppContext());
              String tokenStr = sharedManager.getToken();
              // The two key parts taken from the stored token are passed to decrypt; each
              // encrypted reply in this class is read the same way.
              String[] key = KeyUtil.getKey(tokenStr);
              try {
                String info = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);
                JSONArray jsonArray = new JSONArray(info);
                // Cleared before refilling so that a retry after a token refresh does not
                // duplicate entries.
                mAddressList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                  // getInt and getString throw when a field is missing. The catch then ends
                  // parsing, leaving the entries added so far and skipping the adapter refresh and
                  // the default-address step.
                  JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                  UserAddress address = new UserAddress();
                  address.setUser_id(jsonObject.getInt("user_id"));
                  address.setAddress_id(jsonObject.getInt("address_id"));
                  address.setConsignee(jsonObject.getString("consignee"));
                  address.setPhone(jsonObject.getString("phone"));
                  address.setTel(jsonObject.getString("tel"));
                  address.setPostcode(jsonObject.getString("postcode"));
                  address.setProvince(jsonObject.getInt("province"));
                  address.setCity(jsonObject.getInt("city"));
                  address.setArea(jsonObject.getInt("area"));
                  address.setArea_name(jsonObject.getString("area_name"));
                  address.setAddress(jsonObject.getString("address"));
                  address.setIs_default(jsonObject.getInt("is_default"));

                  mAddressList.add(address);
                }
                // The adapter is refreshed first, then setDefaultAddress picks an address and
                // starts the stock check.
                mAddressAdapter.refreshData(mAddressList);
                setDefaultAddress();
              } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.closeDialog();
              }
            } else if (code == 2) {
              // After the new token arrives, the listener calls getShippingAddress again with the
              // same flow.
              TokenManager tokenManager = new TokenManager();
              tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                @Override public void onPushDataEvent() {
                  getShippingAddress();
                }
              });
              tokenManager.requestToken();
            } else if (code == 6) {
              DialogUtil.closeDialog();
              UIHelper.startLoginActivity(ProductDetailActivity.this);
            } else {
              DialogUtil.closeDialog();
              UIHelper.shoToastMessage(result.getMsg());
            }
          }

          @Override protected void _onError(String message) {
            DialogUtil.closeDialog();
            UIHelper.shoToastMessage(message);
          }
        });
  }

  /**
   * 设置默认地址
   */
  private void setDefaultAddress() {
    // With no saved addresses, the device location is used instead.
    if (mAddressList != null && mAddressList.size() > 0) {
      boolean hasDefaultAddress = false;
      UserAddress address = null;
      // The loop does not break, so the last entry with is_default 1 wins. For example, if entries
      // 0 and 2 are both flagged, entry 2 is shown.
      for (int i = 0; i < mAddressList.size(); i++) {
        if (mAddressList.get(i).getIs_default() == 1) {
          hasDefaultAddress = true;
          address = mAddressList.get(i);
          mTvAddress.setText(address.getArea_name() + address.getAddress());
        }
      }
      // When no entry is flagged, the first address is used.
      if (!hasDefaultAddress) {
        address = mAddressList.get(0);
        mTvAddress.setText(address.getArea_name() + address.getAddress());
      }
      getInventory(address.getProvince(), address.getCity(), address.getArea());
    } else {
      getSystemAddress();
    }
  }

  /**
   * 未登录获取系统当前位置，
   */
  private void getSystemAddress() {
    // May return null, for example when no fix is available. In that case the address text is
    // cleared and buying stays disabled.
    Address add = LocationPermissionsUtil.getLocation(this);
    if (add != null) {
      // Shows the second address line of the location.
      mTvAddress.setText(add.getAddressLine(1));
      getInventory(add.getAdminArea(), add.getLocality());
    }else {
      mTvAddress.setText("");
      mTvBuy.setBackgroundColor(ContextCompat.getColor(ProductDetailActivity.this, R.color.gray_color));
      isClickcable = false;
    }
    // The loading dialog is closed on both branches, since no request may follow.
    DialogUtil.closeDialog();
  }

  /**
   * 获取商品库存
   *
   * @param adminArea 省份
   * @param locality  城市
   */
  private void getInventory(String adminArea, String locality) {
    // Queries stock by province and city names from the device location; the int overload below
    // uses address ids. Both pass the reply to setInventory.
    ApiManage.getInstence().getApiService().getInventory(Params.afterTokenHeadParams(),
        Params.inventoryParams(goodsId, adminArea, locality)).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<String>(this, true) {
          @Override protected void _onNext(String s) {
            setInventory(s);
          }

          @Override protected void _onError(String message) {
            DialogUtil.closeDialog();
            UIHelper.shoToastMessage(message);
          }
        });
  }

  /**
   * 获取商品库存
   *
   * @param provinceId 省id
   * @param city_id    城市id
   * @param county_id  镇区id
   */
  private void getInventory(int provinceId, int city_id, int county_id) {
    ApiManage.getInstence().getApiService().getInventory(Params.afterTokenHeadParams(),
        Params.inventoryParams(goodsId, provinceId, city_id, county_id)).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<String>(this, true) {
          @Override protected void _onNext(String s) {
            setInventory(s);
          }

          @Override protected void _onError(String message) {
            DialogUtil.closeDialog();
            UIHelper.shoToastMessage(message);
          }
        });
  }

  /**
   * 设置库存数据
   *
   * @param info 库存信息
   */
  private void setInventory(String info) {
    // The dialog is closed first, so the spinner ends whatever the reply code is.
    DialogUtil.closeDialog();
    ResponseResult result = GsonUtil.jsonToBean(info, ResponseResult.class);
    int code = result.getCode();
    if (code == 0) {
      PreferencesManager sharedManager = PreferencesManager.getInstance(App.getAppContext());
      String tokenStr = sharedManager.getToken();
      String[] key = KeyUtil.getKey(tokenStr);
      try {
        String data = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);
        InventoryInfo inventoryInfo = GsonUtil.jsonToBean(data, InventoryInfo.class);
        //有无库存判断依据
        if (inventoryInfo == null || !inventoryInfo.getSell_status().equals("on")) {
          mTvInventory.setText("无货");
          mTvPromptMessage.setVisibility(View.VISIBLE);
          mTvInventory.setTextColor(ContextCompat.getColor(this, R.color.black_color));
          mTvBuy.setBackgroundColor(ContextCompat.getColor(ProductDetailActivity.this, R.color.gray_color));
          isClickcable = false;
        } else {
          mTvInventory.setText("有货");
          mTvPromptMessage.setVisibility(View.GONE);
          mTvInventory.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
          mTvBuy.setBackgroundColor(ContextCompat.getColor(ProductDetailActivity.this, R.color.light_yellow));
          isClickcable = true;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      UIHelper.shoToastMessage(result.getMsg());
    }
  }

  /**
   * 获取商品详情
   */
  private void getGoodsDetail() {
    // Loads the item, then chains the address lookup, which in turn triggers the stock check.
    ApiManage.getInstence().getApiService().getGoodsInfo(Params.afterTokenHeadParams(), Params.goodsDetailParams(goodsId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<String>(this, true) {
          @Override protected void _onNext(String s) {
            ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
            int code = responseResult.getCode();
            if (code == 0) {
              PreferencesManager sharedManager = PreferencesManager.getInstance(App.getAppContext());
              String tokenStr = sharedManager.getToken();
              String[] key = KeyUtil.getKey(tokenStr);
              try {
                String info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                goodsDetail = GsonUtil.jsonToBean(info, GoodsDetail.class);
                List<GoodsImage> banners = goodsDetail.getImage_main();
                if (banners != null && banners.size() > 0) {
                  for (int i = 0; i < banners.size(); i++) {
                    // Appends image keys as banner URLs; this relies on refreshDetail having
                    // cleared mImages.
                    mImages.add(banners.get(i).getImg_key());
                  }
                }
                initBanner();
                List<GoodsImage> images = goodsDetail.getImage_details();
                // With no detail images, the adapter is left unchanged.
                if (images != null && images.size() > 0) {
                  mAdapter.refreshData(images);
                }
                mTvPrice.setText(String.valueOf(goodsDetail.getGoods_price()));
                mTvGoodsName.setText(goodsDetail.getGoods_name());
                mTvBuybackPrice.setText(String.valueOf(goodsDetail.getBack_price()) + "元");
                setFenQiData(goodsDetail);
                // A logged-in user's saved addresses come from the server; otherwise the device
                // location is used.
                if(UIHelper.isLogin(ProductDetailActivity.this)){
                  getShippingAddress();
                }else{
                  getSystemAddress();
                }
              } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.closeDialog();
              }
            } else {
              DialogUtil.closeDialog();
              UIHelper.shoToastMessage(responseResult.getMsg());
            }
          }

          @Override protected void _onError(String message) {
            DialogUtil.closeDialog();
            UIHelper.shoToastMessage(message);
          }
        });
  }

  /**
   * 设置分期数据
   *
   * @param data 包含分期数据
   */
  private void setFenQiData(GoodsDetail data) {
    mFenqiInfos = data.getRepaylist();
    // The first entry fills the summary row; the whole list goes to the adapter together with the
    // goods style.
    if (mFenqiInfos != null && mFenqiInfos.size() > 0) {
      mTvFenQiInfo.setText("¥"+mFenqiInfos.get(0).getLimitmoney()+"*"+mFenqiInfos.get(0).getTime_limit()+"期");
      mFenQiAdapter.refreshData(mFenqiInfos, data.getStyle(), false);
    }
  }

  /**
   * 获取省市区域3级联动数据
   */
  private void getAreaInfo() {
    String header = Params.afterTokenHeadParams();
    String params = Params.emptyParams();
    ApiManage.getInstence().getApiService().getAreainfo(header, params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<String>(this, false) {
          @Override protected void _onNext(String data) {
            ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
            int code = responseResult.getCode();
            if (code == 0) {
              PreferencesManager sharedManager = PreferencesManager.getInstance(App.getAppContext());
              String tokenStr = sharedManager.getToken();
              String[] key = KeyUtil.getKey(tokenStr);
              try {
                String info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                provinceList = JSON.parseArray(info, Province.class);
                // The decrypted JSON is cached so that init can parse it on later visits instead
                // of fetching it again.
                PreferencesManager.getInstance(App.getAppContext()).setAddress(info);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              Toast.makeText(ProductDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
          }

          @Override protected void _onError(String message) {
            UIHelper.shoToastMessage(message);
          }
        });
  }

  @Override public void initPresenter() {
  }

  /**
   * Resets the address, stock label and buy button to their unselected state and clears old images
   * and addresses before fetching again. The loading dialog shown here is closed by the request
   * callbacks.
   */
  private void refreshDetail() {
    goodsId = PreferencesManager.getInstance().getGoodsId();
    mTvAddress.setText("");
    mTvInventory.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
    mTvInventory.setText("请选择");
    mTvBuy.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_color));
    isClickcable = false;
    mImages.clear();
    mAddressList.clear();
    DialogUtil.showDialog(this, "");
    getGoodsDetail();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 530 is shared by the login and add-address launches. resultCode is not checked, so the
    // page reloads even if the user cancelled.
    if (requestCode == 530) {
      initRecyclerView();
      refreshDetail();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes an open drawer and consumes the key; otherwise the default handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if(mDrawerView.getVisibility() == View.VISIBLE){
        mDrawerView.start();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
