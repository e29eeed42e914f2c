/*
 * Stand-in for the SmartRefreshLayout 1.x refresh listener (not served); the 2.x kernel calls it
 * through com.scwang.smartrefresh.layout.SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
