/*
 * Turns a list of LimitEntity items into list rows, each showing an icon, a name and a status mark
 * picked from the item's status string. A tap on a row is routed by the item's verify code. First
 * it checks for a stored user ID, then compares the code with the stored current verify code, so
 * that a step not yet reached only shows a toast. Some codes open a native screen, education goes
 * to a host-supplied listener, and zhimafen or any unmatched code fetches an encrypted URL that
 * opens in WebActivity. The title field carries the tapped row's name from the click handler to
 * those asynchronous replies, and a code 2 reply refreshes the token and repeats the same request.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class LimitAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, looking up colours and mipmaps by name, reading preferences and
     * starting every activity this adapter opens.
     */
    private Context context;
    /**
     * A non-null list passed in is kept by reference, so addList and Clear also change the
     * caller's list; none of these methods call notifyDataSetChanged, so the caller must do that
     * after changing the data.
     */
    private List<LimitEntity> entitys;
    /**
     * Holds the verify option of the most recently tapped row and is read later by the currency
     * and zhimafen replies, so a second tap before a reply arrives changes the title the web
     * screen receives.
     */
    private String title = "";

    /**
     * A null list is replaced by an empty one so that getCount returns 0 instead of failing.
     */
    public LimitAdapter(Context context, List<LimitEntity> entity) {
        this.context = context;
        if (entity == null) {
            this.entitys = new ArrayList<>();
        } else {
            this.entitys = entity;
        }
    }

    /**
     * Appends to the same backing list that getCount and getView read.
     */
    public void addList(List<LimitEntity> entitys) {
        this.entitys.addAll(entitys);
    }

    /**
     * Returns the live backing list, not a copy, so edits to it show up in the rows after the next
     * refresh.
     */
    public List<LimitEntity> getList() {
        return entitys;
    }

    /**
     * Empties the backing list in place, which is the caller's own list if one was passed to the
     * constructor.
     */
    public void Clear() {
        entitys.clear();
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
        // The position doubles as the id, so ids follow positions and shift when items are added
        // or removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Declared final so the click listener created below can capture the entity of this exact
        // position.
        final LimitEntity entity = entitys.get(i);
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder on the tag;
        // recycled rows reuse the holder and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_limit, null);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.img_isReal = (ImageView) convertView.findViewById(R.id.img_isReal);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_noReal = (TextView) convertView.findViewById(R.id.tv_noReal);
            // Captures the label's text from the freshly inflated layout before any binding
            // changes it, so status "0" can restore it on a recycled row that earlier showed the
            // status "2" text.
            holder.noRealText = holder.tv_noReal.getText();
            holder.rl_toAuthentication = (RelativeLayout) convertView.findViewById(R.id.rl_toAuthentication);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider on the last row only; both branches set visibility because a recycled
        // row may carry the previous state.
        if (i == entitys.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(entity.getVerify_option());

        // Each status branch sets the icon, the name colour and the visibility of both tv_noReal
        // and img_isReal, since a reused row may still hold another status's settings; a status
        // other than "0", "1" or "2" matches no branch and keeps what the recycled row had.
        if (entity.getStatus().equals("0")) { //去认证--灰色
            if (TextUtils.isEmpty(entity.getIcon_code())) {
                holder.img_icon.setImageResource(R.mipmap.icon_job_info_gray);
            } else {
                // The mipmap name is the icon code plus a colour suffix, e.g. icon code "x" looks
                // up "x_gray"; getIdentifier returns 0 when no mipmap of that name exists in the
                // package, and the fixed gray icon is used instead.
                String img_str = entity.getIcon_code() + "_gray";
                int resID = context.getResources().getIdentifier(img_str, "mipmap", "com.jw.wushiguang");
                if (resID == 0) {
                    holder.img_icon.setImageResource(R.mipmap.icon_job_info_gray);
                } else {
                    holder.img_icon.setImageResource(resID);
                }
            }
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray_color));
            holder.tv_noReal.setVisibility(View.VISIBLE);
            holder.tv_noReal.setText(holder.noRealText);
            holder.img_isReal.setVisibility(View.GONE);

        } else if (entity.getStatus().equals("1")) {//已认证--黄色
            if (TextUtils.isEmpty(entity.getIcon_code())) {
                holder.img_icon.setImageResource(R.mipmap.icon_job_info_yellow);
            } else {
                String img_str = entity.getIcon_code() + "_yellow";
                int resID = context.getResources().getIdentifier(img_str, "mipmap", "com.jw.wushiguang");
                // Same name lookup with the "_yellow" suffix, falling back to the fixed yellow
                // icon when the result is 0.
                holder.img_icon.setImageResource(resID == 0 ? R.mipmap.icon_job_info_yellow : resID);
            }
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.light_yellow));
            holder.tv_noReal.setVisibility(View.GONE);
            holder.img_isReal.setVisibility(View.VISIBLE);

        } else if (entity.getStatus().equals("2")) {//认证中--灰色
            if (TextUtils.isEmpty(entity.getIcon_code())) {
                holder.img_icon.setImageResource(R.mipmap.icon_job_info_gray);
            } else {
                String img_str = entity.getIcon_code() + "_gray";
                int resID = context.getResources().getIdentifier(img_str, "mipmap", "com.jw.wushiguang");
                // Same gray lookup and fallback as the status "0" branch; only the label text
                // differs.
                holder.img_icon.setImageResource(resID == 0 ? R.mipmap.icon_job_info_gray : resID);
            }
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.gray_color));
            holder.tv_noReal.setVisibility(View.VISIBLE);
            holder.tv_noReal.setText("认证中");
            holder.img_isReal.setVisibility(View.GONE);
        }


        // A new listener is attached on every bind so that a recycled row's click acts on the
        // entity now shown, not the one bound before.
        holder.rl_toAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored user ID is treated as logged out: the user gets a toast and the
                // login screen, and no step is started.
                if (PreferencesManager.getInstance(context).getUserID().equals("")) {
                    UIHelper.shoToastMessage("请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // The stored current verify code names the one step the user may start now;
                    // most branches below only open a step when the row's code equals it.
                    String current_verify = PreferencesManager.getInstance(context).getCurrent_verify();
                    String getVerify_code = entity.getVerify_code();
                    String getStatus = entity.getStatus();
                    // Set before branching so that the title passed to screens and used by the
                    // asynchronous replies is this row's name.
                    title = entity.getVerify_option();

                    // Status "2" opens UpIdentityCardActivity without the turn check; only status
                    // "0" or any other value goes through it.
                    if (getVerify_code.equals("realstatus")) { //实名信息if
                        if (getStatus.equals("1")) {//已认证
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else if (getStatus.equals("2")) {//认证中
                            Intent intent = new Intent(context, UpIdentityCardActivity.class);
                            context.startActivity(intent);
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                Intent intent = new Intent(context, IdentityAuthenticationActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    } else if (getVerify_code.equals("call_log")) {//通话记录if
                        if (getStatus.equals("1")) {//已认证
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                Intent intent = new Intent(context, PhoneAuthenticationActivity.class);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                            }
                        }
                    } else if (getVerify_code.equals("linkman")) {//紧急联系人if
                        if (getStatus.equals("1")) {//已认证
                            Intent intent = new Intent(context, ContactsAuthenticationActivity.class);
                            context.startActivity(intent);
                        } else {//去认证 认证中
                            if (current_verify.equals("address_book") || current_verify.equals("linkman")) {//通讯录认证
                                Intent intent = new Intent(context, ContactsAuthenticationActivity.class);
                                context.startActivity(intent);
                            } else {//未轮到此项
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            }
                        }
                    } else if (getVerify_code.equals("bind_bank")) {//银行卡if
                        if (getStatus.equals("1")) {//已认证
                            Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
                            intent.putExtra("status", getStatus);
                            context.startActivity(intent);
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
                                intent.putExtra("status", getStatus);
                                context.startActivity(intent);
                            }
                        }
                    } else if (getVerify_code.equals("education")) {//学历认证if
                        if (getStatus.equals("1")) {//已认证
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onCultureClick(title);
                                }
                            }
                        }
                    } else if (getVerify_code.equals("zhimafen")) {//芝麻分授权if
                        if (getStatus.equals("1")) {//已认证
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                zhimafen();
                            }
                        }
                    } else if (getVerify_code.equals("people_info")) {//个人信息认证if
                        if (getStatus.equals("1")) {//已认证
                            Intent intent = new Intent(context, PersonalInformationAuthenticationActivity.class);
                            intent.putExtra("status", getStatus);
                            context.startActivity(intent);
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                Intent intent = new Intent(context, PersonalInformationAuthenticationActivity.class);
                                intent.putExtra("status", getStatus);
                                context.startActivity(intent);
                            }
                        }
                    } else if (getVerify_code.equals("job_info")) {//职业信息认证if
                        if (getStatus.equals("1")) {//已认证
                            Intent intent = new Intent(context, OccupationalInformationAuthenticationActivity.class);
                            intent.putExtra("status", getStatus);
                            context.startActivity(intent);
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                Intent intent = new Intent(context, OccupationalInformationAuthenticationActivity.class);
                                intent.putExtra("status", getStatus);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        if (getStatus.equals("1")) {//已认证
                            UIHelper.shoToastMessage(context.getResources().getString(R.string.you_have_passed));
                        } else {//去认证
                            if (!getVerify_code.equals(current_verify)) {
                                UIHelper.shoToastMessage(context.getResources().getString(R.string.please_in_turn));
                            } else {
                                currency(getVerify_code);
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    //请求认证连接
    private void currency(final String getVerify_code) {
        // The request path is "user/" plus the verify code, e.g. code "x" gives "user/x"; work
        // runs on the io scheduler and results come back on the main thread, where toasts and
        // startActivity are called.
        ApiManage.getInstence().getApiService().currency("user/" + getVerify_code,
                Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(context, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("currency.." + s);
                        // Reply codes: 0 carries encrypted data with the URL, 2 means the token
                        // has expired, and any other code shows the server message as a toast.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // Decryption keys come from the stored token via KeyUtil.getKey, which
                            // returns an array; key[0] and key[1] are passed as the first and
                            // third arguments of decrypt.
                            String rand_str = PreferencesManager.getInstance(context).getToken();
                            String[] key = KeyUtil.getKey(rand_str);
                            try {
                                String responseJson = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);//用key数组解密返回数据
                                // The decrypted text must be a JSON object with a "url" string; if
                                // decryption, parsing or the lookup throws, the stack trace is
                                // printed and no screen opens.
                                JSONObject obj = new JSONObject(responseJson);
                                String webUrl = obj.getString("url");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("url", webUrl);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                                Logger.d("currency" + responseJson);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {  //2：token过期
                            Logger.d("token 过期---");
                            // A fresh TokenManager is made for each expired reply; once it reports
                            // new data, the listener repeats this request with the same code, and
                            // another code 2 reply starts the same cycle again.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener(){
                                @Override
                                public void onPushDataEvent() {
                                    currency(getVerify_code);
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

    /**
     * Same flow as currency, but it calls the dedicated zhimafen endpoint with no code in the path
     * and opens the returned URL under the current title.
     */
    private void zhimafen() {
        ApiManage.getInstence().getApiService().zhimafen(
                Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(context, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("芝麻分授权H5.." + s);
                        // Reply codes are handled as in currency: 0 decrypts and opens the URL, 2
                        // refreshes the token and retries, others show the server message.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String rand_str = PreferencesManager.getInstance(context).getToken();
                            String[] key = KeyUtil.getKey(rand_str);
                            try {
                                String responseJson = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);//用key数组解密返回数据
                                JSONObject obj = new JSONObject(responseJson);
                                String webUrl = obj.getString("url");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("url", webUrl);
                                intent.putExtra("title", title);
                                context.startActivity(intent);
                                Logger.d("芝麻分授权H5" + responseJson);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {  //2：token过期
                            Logger.d("token 过期---");
                            // After the token refresh this method calls itself again, so the retry
                            // uses the newly stored token for both the request and decryption.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener(){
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

    /**
     * Caches the row's views together with the layout's original label text so that bindings never
     * need findViewById again.
     */
    private class ViewHolder {
        ImageView img_icon, img_isReal;
        TextView tv_name, tv_noReal;
        /**
         * Taken from the inflated layout once per row and reused whenever status "0" must restore
         * the label after status "2" changed it.
         */
        CharSequence noRealText;
        RelativeLayout rl_toAuthentication;
        View line;
    }

    /**
     * Stays null until setOnItemClickListener is called; getView checks for null before using it.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * onCultureClick receives the tapped row's title when the education step is the current one.
     */
    public interface OnItemClickListener {//手机认证 教育认证 的点击回调
        void onCultureClick(String title);

        void onMobileClick(String title);
    }

    /**
     * Replaces any earlier listener; passing null turns the education tap into a no-op.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
