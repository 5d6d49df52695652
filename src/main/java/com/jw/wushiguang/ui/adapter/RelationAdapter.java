package com.jw.wushiguang.ui.adapter;

import android.content.Context;

import com.jw.wushiguang.entity.Relation;

import java.util.List;

/** Rows of the contact relation picker: each shows the relation's name. */
public class RelationAdapter extends TextListAdapter<Relation> {

    public RelationAdapter(Context context, List<Relation> list) {
        super(context, list);
    }

    @Override
    protected String textOf(Relation item) {
        return item.getValue();
    }
}
