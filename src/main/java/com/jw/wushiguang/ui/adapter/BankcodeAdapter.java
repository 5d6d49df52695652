package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Bankcode;

import java.util.List;

/** Rows of the bank picker: each shows the bank's name. */
public class BankcodeAdapter extends TextListAdapter<Bankcode> {

    public BankcodeAdapter(Context context, List<Bankcode> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Bankcode item) {
        return item.getValue();
    }
}
