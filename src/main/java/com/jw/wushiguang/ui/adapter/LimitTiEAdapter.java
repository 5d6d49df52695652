/*
 * Backs a list of verification items, each row showing an option label and whether it is done, and
 * routes a tap on a row to the matching screen. Row colors and labels come from the item's status:
 * "0" means not yet filled in, and any other value is shown as verified. A tap first requires a
 * stored user ID, then branches on the item's verify code. Two branches ask the server for a page
 * URL instead, decrypt the reply with keys derived from the saved token, and open it in
 * WebActivity. When the server answers with code 2, they refresh the token and retry.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LimitEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.activity.BankCardAuthenticationActivity;
import com.jw.wushiguang.ui.activity.ContactsAuthenticationActivity;
import com.jw.wushiguang.ui.activity.IdentityAuthenticationActivity;
import com.jw.wushiguang.ui.activity.LearningLetterAuthenticationActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.OccupationalInformationAuthenticationActivity;
import com.jw.wushiguang.ui.activity.PersonalInformationAuthenticationActivity;
import com.jw.wushiguang.ui.activity.PhoneAuthenticationActivity;
import com.jw.wushiguang.ui.activity.UpIdentityCardActivity;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LimitTiEAdapter extends BaseAdapter {
    private Context context;
    private List<LimitEntity> entitys;
    /**
     * Holds the label of the most recently tapped row. The click handler sets it, and the network
     * callbacks in currency and zhimafen read it later as the WebActivity title when their
     * responses arrive.
     */
    private String title = "";

    /**
     * A null list becomes a new empty list, so getCount and the other methods never see null. A
     * non-null list is kept by reference, so changes the caller makes to it show up in this
     * adapter.
     */
    public LimitTiEAdapter(Context context, List<LimitEntity> entitys) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<>();
        } else {
            this.entitys = entitys;
        }

    }

    /**
     * Appends to the held list without notifying the ListView, so callers must call
     * notifyDataSetChanged afterwards for the rows to update.
     */
    public void addList(List<LimitEntity> entitys) {
        this.entitys.addAll(entitys);
    }

    /**
     * Returns the live backing list, not a copy, so edits to it change what the adapter shows.
     */
    public List<LimitEntity> getList() {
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
        // The item ID is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LimitEntity entity = entitys.get(i);
        ViewHolder holder = null;
        // A new row inflates the layout once and caches its three views in a ViewHolder stored as
        // the view's tag. Recycled rows reuse that tag, which is why every text, color and
        // listener below is set again on each call.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_limit_tie, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_noReal = (TextView) view.findViewById(R.id.tv_noReal);
            holder.rl_toAuthentication = (RelativeLayout) view.findViewById(R.id.rl_toAuthentication);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(entity.getVerify_option());
        // Status "0" shows the gray "立刻填写" prompt. Any other value, such as "1" or "2", shows
        // "已认证" in light yellow on both texts.
        if (entity.getStatus().equals("0")) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_noReal.setText("立刻填写");
            holder.tv_noReal.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.light_yellow));
            holder.tv_noReal.setText("已认证");
            holder.tv_noReal.setTextColor(context.getResources().getColor(R.color.light_yellow));
        }
        // A new listener is set on every bind so that it closes over this row's entity rather than
        // the entity the recycled view showed earlier.
        holder.rl_toAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored user ID counts as logged out. The tap then only shows a toast
                // and opens LoginActivity, with no routing by verify code.
                if (PreferencesManager.getInstance(context).getUserID().equals("")) {
                    UIHelper.shoToastMessage("请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    String code = entity.getVerify_code();
                    String status = entity.getStatus();
                    // Stored in the field because currency and zhimafen need the label only later,
                    // when their asynchronous responses arrive.
                    title = entity.getVerify_option();
                    // realstatus has three outcomes. Status "1" only shows the already-passed
                    // toast, "2" opens UpIdentityCardActivity, and any other value opens
                    // IdentityAuthenticationActivity.
                    if (code.equals("realstatus")) {
                        if (status.equals("1")) {
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else if (status.equals("2")) {
                            Intent intent = new Intent(context, UpIdentityCardActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, IdentityAuthenticationActivity.class);
                            context.startActivity(intent);
                        }
                    } else if (code.equals("call_log")) {
                        // call_log, and education below, treat status "1" as done. Any other
                        // status opens the screen with the row label passed as the title extra.
                        if (status.equals("1")) {
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {
                            Intent intent = new Intent(context, PhoneAuthenticationActivity.class);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    } else if (code.equals("linkman")) {
                        Intent intent = new Intent(context, ContactsAuthenticationActivity.class);
                        context.startActivity(intent);
                    } else if (code.equals("bind_bank")) {
                        Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
                        intent.putExtra("status", status);
                        context.startActivity(intent);
                    } else if (code.equals("education")) {
                        if (status.equals("1")) {
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {
                            Intent intent = new Intent(context, LearningLetterAuthenticationActivity.class);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    } else if (code.equals("zhimafen")) {
                        if (status.equals("1")) {
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {
                            zhimafen();
                        }
                    } else if (code.equals("people_info")) {
                        Intent intent = new Intent(context, PersonalInformationAuthenticationActivity.class);
                        intent.putExtra("status", status);
                        context.startActivity(intent);
                    } else if (code.equals("job_info")) {
                        Intent intent = new Intent(context, OccupationalInformationAuthenticationActivity.class);
                        intent.putExtra("status", status);
                        context.startActivity(intent);
                    } else {
                        if (status.equals("1")) {
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {
                            currency(code);
                        }
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView tv_name, tv_noReal;
        RelativeLayout rl_toAuthentication;
    }

    /**
     * Requests the server path "user/" plus the verify code, running on the IO scheduler with the
     * callback on the main thread. On success it opens the decrypted URL in WebActivity, titled
     * with the last tapped label.
     */
    private void currency(final String verify_code) {
        ApiManage.getInstence().getApiService()
                .currency("user/" + verify_code,
                        Params.normalHeadParams(),
                        Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(context, false) {
                    @Override
                    protected void _onNext(String result) {
                        Logger.d("currency.." + result);
                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int status = responseResult.getCode();
                        // Code 0 means the data field holds an encrypted payload. It is decrypted
                        // with the two parts KeyUtil derives from the saved token, and the result
                        // must be JSON with a "url" field.
                        if (status == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(context).getToken());
                            try {
                                //解密
                                String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject jsonObject = new JSONObject(data);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                                Logger.d("currency" + data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("数据异常，请稍后重试");
                            }
                        } else if (status == 2) {
                            //token 过期
                            Logger.d("token 过期---");
                            // Code 2 creates a new TokenManager that fetches a token and, when it
                            // reports back, calls currency again with the same verify code. Each
                            // expired-token reply therefore costs one refresh and one retry.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    currency(verify_code);
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            // Any other code shows the server's own message as a toast.
                            UIHelper.shoToastMessage(responseResult.getMsg());

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                });
    }


    /**
     * Follows the same request, decrypt and token-retry flow as currency, but calls the zhimafen
     * endpoint, which takes no path argument.
     */
    private void zhimafen() {
        ApiManage.getInstence().getApiService()
                .zhimafen(
                        Params.normalHeadParams(),
                        Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(context, false) {
                    @Override
                    protected void _onNext(String result) {
                        Logger.d("芝麻分授权H5.." + result);
                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int status = responseResult.getCode();
                        if (status == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(context).getToken());
                            try {
                                //解密
                                String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject jsonObject = new JSONObject(data);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                                Logger.d("芝麻分授权H5" + data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("数据异常，请稍后重试");
                            }
                        } else if (status == 2) {
                            //token 过期
                            Logger.d("token 过期---");
                            // After the token refresh reports back, the retry re-enters zhimafen.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    zhimafen();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                });
    }
}
