/*
 * Plain stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (no version is served; a video
 * player is a renderer): a view that shows the video's title and keeps its play state.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends TextView {
    private String url;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        setText(title);
        return true;
    }

    public void onVideoPause() {
        playing = false;
    }

    public void onVideoResume() {
        playing = url != null;
    }

    public void onVideoReset() {
        playing = false;
    }
}
