package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Income;

import java.util.List;

/** Rows of the income picker: each shows the income range's name. */
public class IncomeAdapter extends TextListAdapter<Income> {

    public IncomeAdapter(Context context, List<Income> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Income item) {
        return item.getValue();
    }
}
