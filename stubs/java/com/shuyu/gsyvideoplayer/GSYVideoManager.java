/*
 * Plain stand-in for GSYVideoPlayer's manager (no version is served; a video player is a
 * renderer): nothing plays, so there is nothing to release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
