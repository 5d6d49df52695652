package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Education;

import java.util.List;

/** Rows of the education picker: each shows the education level's name. */
public class EducationAdapter extends TextListAdapter<Education> {

    public EducationAdapter(Context context, List<Education> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Education item) {
        return item.getValue();
    }
}
