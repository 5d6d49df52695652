package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Nation;

import java.util.List;

/** Rows of the nation picker: each shows the nation's name. */
public class NationAdapter extends TextListAdapter<Nation> {

    public NationAdapter(Context context, List<Nation> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Nation item) {
        return item.getValue();
    }
}
