package com.jw.wushiguang.addressselected.bean;

import java.util.List;

public class Province {
    private int id;
    private String name;
    private List<City> child;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getChild() {
        return child;
    }

    public void setChild(List<City> child) {
        this.child = child;
    }
}
