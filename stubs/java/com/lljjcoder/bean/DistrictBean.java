/*
 * Stand-in for the city picker library's DistrictBean (not served): one place's name.
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
