/*
 * Holds a banner page whose entire item view is cast to ImageView, so a root view of any other
 * type throws ClassCastException.
 */
package com.talnovex.znfl.Tools.Banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
    }
}
