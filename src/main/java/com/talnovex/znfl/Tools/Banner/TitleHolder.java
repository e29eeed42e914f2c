/*
 * Holds a banner row and finds its TextView by R.id.bannerTitle once, at construction, so binding
 * code can set the text without repeating the lookup.
 */
package com.talnovex.znfl.Tools.Banner;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovex.znfl.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TitleHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.bannerTitle);
    }
}
