/*
 * Stand-in for the city picker library's CityBean (not served): one place's name.
 */
package com.lljjcoder.bean;

public class CityBean {
    private String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
