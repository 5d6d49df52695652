/*
 * Contact entry form widget that inflates contacts_item into itself and fills its relation and
 * phone pickers from JSON lists read through PreferencesManager. Tapping the relation or phone row
 * opens a bottom list dialog from ListDialog. The item listeners copy the chosen entry into the
 * form, keep the relation key and dismiss that dialog. getstatue tells whether the form is
 * complete, getData packs it into a map, setData refills it from a saved Contacts and setLock
 * disables editing.
 */
package com.jw.wushiguang.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jw.wushiguang.R;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ContactPhone;
import com.jw.wushiguang.entity.Contacts;
import com.jw.wushiguang.entity.Relation;
import com.jw.wushiguang.ui.adapter.ContactPhoneAdapter;
import com.jw.wushiguang.ui.adapter.RelationAdapter;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.RegexValidateUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsLayout extends LinearLayout {
    final Context context;
    private String relationValue;
    private List<Relation> relationList;
    private RelationAdapter relationAdapter;
    /**
     * The last dialogs opened by the row taps, kept so the item listeners can dismiss them; each
     * is null until its first tap.
     */
    private Dialog relationDialog;
    private Dialog contactPhoneDialog;
    /**
     * -1 means no relation has been chosen, so getstatue treats the form as incomplete and getData
     * sends -1 as is; a list pick or setData replaces it.
     */
    private int relationkey = -1;
    /**
     * Sent as "id" by getData; it stays "0" unless setData copies a saved contact's id.
     */
    private String id = "0";
    private List<ContactPhone> contactPhoneList;
    private ContactPhoneAdapter contactPhoneAdapter;
    private String contactPhoneValue;
    private TextView mTvTitle;
    private TextView mEtRelation;
    private LinearLayout mTvRelation;
    private LinearLayout mTvPhone;
    private EditText mEtName;
    private TextView mEtPhone;


    public ContactsLayout(Context context) {
        this(context, null);
    }

    public ContactsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        String relation = PreferencesManager.getInstance(App.getAppContext()).getRelation();
        String contact =PreferencesManager.getInstance(App.getAppContext()).getContact();
        Logger.d("ContactsLayout" + relation);
        Logger.d("contactContactsLayout" + contact);
        relationList = JSON.parseArray(relation, Relation.class);
        relationAdapter = new RelationAdapter(context, relationList);
        contactPhoneList = JSON.parseArray(contact, ContactPhone.class);
        contactPhoneAdapter = new ContactPhoneAdapter(context, contactPhoneList);
        // Inflated with no parent, so the root's layout_ attributes are not applied; addView then
        // attaches it with this LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
        mTvTitle = view.findViewById(R.id.tv_contacts_title);
        mEtRelation = view.findViewById(R.id.et_contacts_relation);
        mTvRelation = view.findViewById(R.id.tv_contacts_relation);
        mTvPhone = view.findViewById(R.id.tv_contacts_phone);
        mEtName = view.findViewById(R.id.et_contacts_name);
        mEtPhone = view.findViewById(R.id.et_contacts_phone);
        addView(view);
        mTvRelation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and shows a new dialog around the same adapter; only the latest
                // one is kept for the listener to dismiss.
                relationDialog = ListDialog.relationShow(context, relationAdapter, relationListener);
            }
        });
        mTvPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contactPhoneDialog = ListDialog.contactPhoneShow(context, contactPhoneAdapter, contactPhoneListener);
            }
        });
    }

    public boolean getstatue() {
        // True only when the trimmed name is non-empty, a relation key is set, and the phone text
        // is non-empty and passes checkCellphone. For example, a name of two spaces trims to empty
        // and gives false.
        return !TextUtils.isEmpty(mEtName.getText().toString().trim()) && relationkey != -1 && !mEtPhone.getText().toString().equals("") && RegexValidateUtil.checkCellphone(mEtPhone.getText().toString());
    }


    /**
     * Untyped map for the request: relation goes in as an Integer (-1 when none is chosen), and
     * the name is sent untrimmed, unlike the check in getstatue.
     */
    public Map getData() {
        Map map = new HashMap();
        map.put("id", id);
        map.put("relation", relationkey);
        map.put("realname", mEtName.getText().toString());
        map.put("phone", mEtPhone.getText().toString());
        return map;
    }

    public void setData(Contacts contacts) {
        // getRelation must hold a decimal integer string or Integer.valueOf throws
        // NumberFormatException; the parsed key and the copied id make getstatue and getData
        // reflect the saved contact.
        relationkey = Integer.valueOf(contacts.getRelation());
        id = contacts.getId();
        mEtRelation.setText(contacts.getRelation_name());
        mEtName.setText(contacts.getRealname());
        mEtPhone.setText(contacts.getPhone());
    }

    public void setTitle(int i) {
        // For i = 2 the title reads 联系人2, then padding spaces and the note that the name must be
        // real.
        mTvTitle.setText("联系人" + i + "        姓名请务必真实填写");
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public void setLock() {
        mEtRelation.setEnabled(false);
        mTvRelation.setEnabled(false);
        mEtName.setEnabled(false);
        mEtPhone.setEnabled(false);
    }

    private AdapterView.OnItemClickListener contactPhoneListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes contactPhoneList directly, so the adapter must list the same
            // entries in the same order.
            contactPhoneValue = contactPhoneList.get(i).getPhone();
            mEtPhone.setText(contactPhoneValue);
            if (contactPhoneDialog != null)
                contactPhoneDialog.dismiss();
        }
    };

    private AdapterView.OnItemClickListener relationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            relationValue = relationList.get(i).getValue();
            // The key is kept both in relationkey, which getstatue and getData read, and as the
            // tag of the relation text view.
            relationkey = relationList.get(i).getKey();
            mEtRelation.setTag(relationkey);
            mEtRelation.setText(relationValue);
            if (relationDialog != null)
                relationDialog.dismiss();
        }
    };
}
