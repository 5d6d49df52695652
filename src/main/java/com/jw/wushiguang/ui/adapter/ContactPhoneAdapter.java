package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.ContactPhone;

import java.util.List;

/** Rows of the phone number picker: each shows one of the contact's numbers. */
public class ContactPhoneAdapter extends TextListAdapter<ContactPhone> {

    public ContactPhoneAdapter(Context context, List<ContactPhone> list) {
        super(context, list);
    }

    @Override
    protected String textOf(ContactPhone item) {
        return item.getPhone();
    }
}
