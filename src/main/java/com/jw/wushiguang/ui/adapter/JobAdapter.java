package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Job;

import java.util.List;

/** Rows of the job picker: each shows the job's name. */
public class JobAdapter extends TextListAdapter<Job> {

    public JobAdapter(Context context, List<Job> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Job item) {
        return item.getValue();
    }
}
