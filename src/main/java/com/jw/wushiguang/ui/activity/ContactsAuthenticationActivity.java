/*
 * Drives the emergency-contact step. Once READ_CONTACTS is answered, it stores the device's
 * numbers, or an empty string, builds the blocks, applies the lock and loads saved contacts. The
 * next button validates every block before submitting any of them. contactsLayouts is the shared
 * state: getContact fills and may extend it, then verifyContacts and setlinkman read it in order.
 * Both network calls read the reply code the same way and, on code 2, call themselves again once
 * TokenManager's listener fires.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.SysManager;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ContactPhone;
import com.jw.wushiguang.entity.Contacts;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.widget.ContactsLayout;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 紧急联系人认证: one ContactsLayout block per contact under ll_contact_root, as many as
 * USER_LINKMAN_COUNTS, whose phone pickers list the address book's numbers (with READ_CONTACTS). The
 * saved contacts are loaded with getContact on open, and the blocks are submitted together with setlinkman.
 */
public class ContactsAuthenticationActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    @BindView(R.id.ll_contact_root)
    LinearLayout mLlRoot;

    @BindView(R.id.btn_contacts_next)
    TextView btn_contacts_next;

    @BindView(R.id.info_ding)
    ImageView info_ding;

    /**
     * How many blocks a new user fills in until the server's USER_LINKMAN_COUNTS is loaded into
     * SysManager (the home page's presenter loads it).
     */
    private static final int LINKMAN_COUNTS = 2;

    /**
     * Holds the blocks in display order: index i is 联系人(i+1), and the same order drives the
     * validation messages and the submitted array.
     */
    private List<ContactsLayout> contactsLayouts = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_contactsauthentication;
    }

    /**
     * Empty: no presenter is used, and this activity makes its network calls directly.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    protected void init() {
        // Starts the endless spin on the info icon.
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("紧急联系人");
        // The blocks' phone pickers read the address book's numbers, so they are stored first.
        new RxPermissions(this).request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // Stored before the blocks are created, so their pickers find the list;
                        // when permission is denied, an empty string is stored instead.
                        PreferencesManager.getInstance(getApplicationContext()).setContact(granted ? addressBookPhones() : "");
                        String counts = SysManager.getInstance().getUSER_LINKMAN_COUNTS();
                        // Integer.parseInt throws on non-numeric text. For example, "3" builds
                        // three blocks, and an empty value builds LINKMAN_COUNTS, which is two.
                        int blocks = TextUtils.isEmpty(counts) ? LINKMAN_COUNTS : Integer.parseInt(counts);
                        for (int i = 0; i < blocks; i++) {
                            addContactsLayout();
                        }
                        // Runs after the blocks exist, because it locks only blocks already in
                        // contactsLayouts; getContact calls it again for any blocks it adds.
                        lockIfNeeded();

                        // Closed by getContact's reply or error handler.
                        DialogUtil.showDialog(ContactsAuthenticationActivity.this, "");
                        getContact();
                    }
                });
    }

    /**
     * The phone numbers of the device's address book as a JSON list of ContactPhone, without the
     * spaces and dashes that the address book may hold.
     */
    private String addressBookPhones() {
        List<ContactPhone> phones = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactPhone phone = new ContactPhone();
                // Strips whitespace and dashes: for example "138 0013-8000" becomes "13800138000".
                phone.setPhone(cursor.getString(0).replaceAll("[\\s-]", ""));
                phones.add(phone);
            }
            // Closed once every row has been read.
            cursor.close();
        }
        return JSON.toJSONString(phones);
    }

    /**
     * Adds the next block, titled "联系人N" with N counted from 1.
     */
    private ContactsLayout addContactsLayout() {
        ContactsLayout contactsLayout = new ContactsLayout(this);
        // Uses the size before the add, so the first block is titled 1.
        contactsLayout.setTitle(contactsLayouts.size() + 1);
        mLlRoot.addView(contactsLayout);
        contactsLayouts.add(contactsLayout);
        return contactsLayout;
    }

    /**
     * Only the exact string "1" locks the form, as on the other verification steps.
     */
    private void lockIfNeeded() {
        // Calls equals on the stored value, so getIsLock must return non-null; any other value,
        // such as "0" or "", leaves the form editable.
        if (PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")) {
            for (ContactsLayout contactsLayout : contactsLayouts) {
                contactsLayout.setLock();
            }
            btn_contacts_next.setText("当前已锁定");
            btn_contacts_next.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
            btn_contacts_next.setEnabled(false);
        }
    }

    @OnClick({R.id.btn_contacts_next, R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contacts_next:
                // The loading dialog appears only after validation passes, and setlinkman's
                // handlers close it.
                if (verifyContacts()) {
                    DialogUtil.showDialog(this, "");
                    setlinkman();
                }
                break;

            case R.id.btnBack://返回
                finish();
                break;
        }
    }

    /**
     * Reports the first block whose name, relation or phone is missing or whose phone is not a
     * cell phone number.
     */
    private boolean verifyContacts() {
        for (int i = 0; i < contactsLayouts.size(); i++) {
            // Stops at the first block whose getstatue is false. For example, a blank second block
            // shows 请正确填写联系人2的信息, and later blocks are not checked.
            if (!contactsLayouts.get(i).getstatue()) {
                UIHelper.shoToastMessage("请正确填写联系人" + (i + 1) + "的信息");
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the saved contacts and fills one block each, adding blocks when more were saved.
     * Code 0 is success, 2 retries after a token refresh, 6 sends the user to login, anything
     * else shows the server message.
     */
    private void getContact() {
        ApiManage.getInstence().getApiService().currency("user/getContact", Params.normalHeadParams(),
                Params.getContactParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("getContact" + s);
                        // The outer reply is plain JSON; only its data string needs decrypting.
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int resultCode = result.getCode();
                        if (resultCode == 0) {
                            if (!TextUtils.isEmpty(result.getData())) {
                                // KeyUtil.getKey derives two strings from the current token, which
                                // are passed as the first and third arguments to decrypt, so a new
                                // token gives new keys.
                                String[] sarr = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String dataJson = EncryptDecrypt.decrypt(sarr[0], result.getData(), sarr[1]);
                                    Logger.d("getContact" + dataJson);
                                    // The decrypted data is a JSON array of Contacts.
                                    Contacts[] contacts = GsonUtil.jsonToBean(dataJson, Contacts[].class);
                                    if (contacts != null && contacts.length > 0) {
                                        for (int i = 0; i < contacts.length; i++) {
                                            // Extra saved contacts get new blocks appended: 3
                                            // saved with 2 blocks adds 联系人3. With fewer saved, the
                                            // remaining blocks are left unchanged.
                                            ContactsLayout contactsLayout = i < contactsLayouts.size()
                                                    ? contactsLayouts.get(i) : addContactsLayout();
                                            contactsLayout.setData(contacts[i]);
                                        }
                                        // Saved contacts switch the button to an edit label.
                                        // lockIfNeeded runs afterwards, so a lock replaces that
                                        // label with 当前已锁定 and disables the button.
                                        btn_contacts_next.setText("确认修改");
                                        lockIfNeeded();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");
                            // A new TokenManager is made for each expiry; when its listener fires,
                            // getContact runs again and reads the token afresh.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getContact();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (resultCode == 6) {
                            UIHelper.startLoginActivity(ContactsAuthenticationActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                        // Closed for every code, including 2, and the retried getContact shows no
                        // dialog of its own.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Sends every block's {id, relation, realname, phone} as one JSON array; on success the step
     * is done and the screen closes.
     */
    private void setlinkman() {
        // Raw Map because ContactsLayout.getData returns one; the array's order matches
        // contactsLayouts.
        List<Map> data = new ArrayList<>();
        for (ContactsLayout contactsLayout : contactsLayouts) {
            data.add(contactsLayout.getData());
        }
        ApiManage.getInstence().getApiService().currency("user/setlinkman", Params.normalHeadParams(),
                Params.setlinkmanParams(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // Closed first, so every branch, the token retry included, runs without
                        // the dialog.
                        DialogUtil.closeDialog();
                        Logger.d("setlinkman" + s);
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int resultCode = result.getCode();
                        if (resultCode == 0) {
                            UIHelper.shoToastMessage("认证成功");
                            finish();
                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry rebuilds the data from the blocks, so any edits
                                    // made in the meantime are sent.
                                    setlinkman();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (resultCode == 6) {
                            // Opens login but leaves this screen open underneath.
                            UIHelper.startLoginActivity(ContactsAuthenticationActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
