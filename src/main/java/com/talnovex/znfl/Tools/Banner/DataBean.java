/*
 * Holds one banner entry; BannerAdapter reads these public fields to pick a layout and fill it.
 */
package com.talnovex.znfl.Tools.Banner;

/**
 * 轮播条的一项：地址、标题与显示类型（2 视频，3 标题，4 图片）
 */
public class DataBean {
    public String imageUrl;
    public String title;
    public int viewType;

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }
}
