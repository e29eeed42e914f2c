/*
 * Stand-in for the city picker library's ProvinceBean (not served): one place's name.
 */
package com.lljjcoder.bean;

public class ProvinceBean {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
