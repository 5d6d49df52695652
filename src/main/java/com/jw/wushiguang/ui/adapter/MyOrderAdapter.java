/*
 * Lists the user's orders. Each row shows the order number, a colored status label, title, date,
 * period count, amount and an image loaded with Picasso, plus two buttons that lead to coupon or
 * bill details. Order status drives both the label and the buttons: "0" is closed, "3" awaits
 * signing a shopping contract, and other values open the detail screens. For status "3", either
 * button calls contractsign. It fetches a signing-page URL, decrypts it with keys from the saved
 * token and opens it in WebActivity. Depending on the reply code, it instead retries after a token
 * refresh or sends the user to login.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.MyOrderEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.activity.BillDetailActivity;
import com.jw.wushiguang.ui.activity.SeeCouponActivity;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的订单Adapter
 */

public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    private List<MyOrderEntity> entitys;


    /**
     * A null list becomes a new empty list. A non-null list is kept by reference, so changes the
     * caller makes to it show up in this adapter.
     */
    public MyOrderAdapter(Context context, List<MyOrderEntity> entitys) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<>();
        } else {
            this.entitys = entitys;
        }

    }

    /**
     * Appends without notifying the ListView, so callers must call notifyDataSetChanged
     * afterwards. getList returns this same live list.
     */
    public void addList(List<MyOrderEntity> entitys) {
        this.entitys.addAll(entitys);
    }

    public List<MyOrderEntity> getList() {
        return this.entitys;
    }

    public void Clear() {
        this.entitys.clear();
    }


    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public Object getItem(int i) {
        return entitys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MyOrderEntity entity = entitys.get(i);
        ViewHolder holder = null;
        // The layout is inflated only for a new row. Its views are cached in a ViewHolder tag, and
        // recycled rows reuse that tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_myorder, null);
            holder.orderUrl = (ImageView) view.findViewById(R.id.orderUrl);
            holder.orderNum = (TextView) view.findViewById(R.id.orderNum);
            holder.orderStatus = (TextView) view.findViewById(R.id.orderStatus);
            holder.orderTitle = (TextView) view.findViewById(R.id.orderTitle);
            holder.orderData = (TextView) view.findViewById(R.id.orderData);
            holder.orderPeriod = (TextView) view.findViewById(R.id.orderPeriod);
            holder.orderMoney = (TextView) view.findViewById(R.id.orderMoney);
            holder.goSeeCoupon = (TextView) view.findViewById(R.id.goSeeCoupon);
            holder.goBuySuccess = (TextView) view.findViewById(R.id.goBuySuccess);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.orderNum.setText(entity.getOrderNum());

        // Maps order status to label and color: "0" gray closed, "1" green paid off, "2" blue
        // repaying, "3" red awaiting the shopping contract, and "4" red overdue.
        if (entity.getOrderStatus().equals("0")) {
            holder.orderStatus.setText("交易关闭");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else if (entity.getOrderStatus().equals("1")) {
            holder.orderStatus.setText("已还清");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.green_text));
        } else if (entity.getOrderStatus().equals("2")) {
            holder.orderStatus.setText("还款中");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.bluehead));
        }else if (entity.getOrderStatus().equals("3")) {
            holder.orderStatus.setText("待签约(购物合同)");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.red_text));
        }else if (entity.getOrderStatus().equals("4")) {
            holder.orderStatus.setText("已逾期");
            holder.orderStatus.setTextColor(context.getResources().getColor(R.color.red_text));
        }

        holder.orderTitle.setText(entity.getOrderTitle());
        holder.orderData.setText(entity.getOrderData());
        // Units are appended to the raw values. For example, period "12" shows as "12期" and money
        // "1000" as "1000元".
        holder.orderPeriod.setText(entity.getOrderPeriod() + "期");
        holder.orderMoney.setText(entity.getOrderMoney() + "元");
        // fit and centerCrop scale the image to the ImageView's measured size. img_load is shown
        // while the image loads and if loading fails.
        Picasso.with(context)
                .load(entity.getOrderUrl())
                .placeholder(R.mipmap.img_load)
                .error(R.mipmap.img_load)
                .fit()
                .centerCrop()
                .into(holder.orderUrl);

        // Both buttons use the same status gate. "3" prompts signing and starts contractsign, "0"
        // only shows a toast that the order is closed, and any other status opens the button's own
        // screen.
        holder.goSeeCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.getOrderStatus().equals("3")) {
                    UIHelper.shoToastMessage("请先签署购物协议");
                    contractsign(entity.getOrder_id());
                } else if (entity.getOrderStatus().equals("0")) {
                    UIHelper.shoToastMessage("该订单已关闭");
                } else {
                    // SeeCouponActivity receives the order ID and the status.
                    Intent intent = new Intent(context, SeeCouponActivity.class);
                    intent.putExtra("order_id", entity.getOrder_id());
                    intent.putExtra("status", entity.getOrderStatus());
                    context.startActivity(intent);
                }
            }
        });
        holder.goBuySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entity.getOrderStatus().equals("3")) {
                    UIHelper.shoToastMessage("请先签署购物协议");
                    contractsign(entity.getOrder_id());
                } else if (entity.getOrderStatus().equals("0")) {
                    UIHelper.shoToastMessage("该订单已关闭");
                } else {
                    // BillDetailActivity receives the order ID, order number, amount as loanmoney,
                    // fee, repayment amount and title as extras.
                    Intent intent = new Intent(context, BillDetailActivity.class);
                    intent.putExtra("order_id", entity.getOrder_id());
                    intent.putExtra("orderNo", entity.getOrderNum());
                    intent.putExtra("loanmoney", entity.getOrderMoney());
                    intent.putExtra("feemoney", entity.getFeemoney());
                    intent.putExtra("repaymoney", entity.getRepaymoney());
                    intent.putExtra("title", entity.getOrderTitle());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView orderUrl;
        TextView orderNum, orderStatus, orderTitle, orderData, orderPeriod, orderMoney, goSeeCoupon, goBuySuccess;
    }

    /**
     * order_id must parse as a decimal int. Otherwise Integer.parseInt throws
     * NumberFormatException before any request is built.
     */
    private void contractsign(final String order_id) {
        ApiManage.getInstence().getApiService()
                .contractsign(
                        Params.normalHeadParams(),
                        Params.contractsignParams(Integer.parseInt(order_id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(context, false) {
                    @Override
                    protected void _onNext(String result) {
                        Logger.d("contractsign" + result);
                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int status = responseResult.getCode();
                        // Code 0 means the data field is decrypted with the two key parts derived
                        // from the token, which is read through the application context. The
                        // resulting JSON url then opens with a fixed title.
                        if (status == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                //解密
                                String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject jsonObject = new JSONObject(data);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "签署购物协议");
                                context.startActivity(intent);
                                Logger.d("contractsign" + data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("签约页面打开失败，请稍后重试");
                            }
                        } else if (status == 2) {
                            //token 过期
                            Logger.d("token 过期---");
                            // Code 2 refreshes the token, and the listener then calls contractsign
                            // again with the same order_id.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    contractsign(order_id);
                                }
                            });
                            tokenManager.requestToken();
                        } else if (status == 6) {
                            UIHelper.startLoginActivity(context);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    // Error messages delivered to _onError are shown to the user as a toast.
                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });

    }
}
