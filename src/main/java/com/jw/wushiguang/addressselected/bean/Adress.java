package com.jw.wushiguang.addressselected.bean;

import java.util.List;

public class Adress {
    private List<Province> child;

    public List<Province> getChild() {
        return child;
    }

    public void setChild(List<Province> child) {
        this.child = child;
    }
}
