/*
 * Holds a banner video row and looks up its StandardGSYVideoPlayer by R.id.player once, at
 * construction; the field stays null if the inflated layout has no view with that id.
 */
package com.talnovex.znfl.Tools.Banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovex.znfl.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoHolder extends RecyclerView.ViewHolder {

    public StandardGSYVideoPlayer player;


    public VideoHolder(@NonNull View itemView) {
        super(itemView);

        player = itemView.findViewById(R.id.player);

    }
}
