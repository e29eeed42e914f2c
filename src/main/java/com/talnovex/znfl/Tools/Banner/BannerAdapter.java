/*
 * Adapts a list of DataBean items to the banner library's carousel, choosing a row layout from
 * each item's viewType and binding either a video player, a title text or an image loaded with
 * Glide.
 */
package com.talnovex.znfl.Tools.Banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnovex.znfl.R;

import java.util.List;

/**
 * 轮播条适配器：按 DataBean.viewType 选用 VideoHolder(2)、TitleHolder(3) 或 ImageHolder(其余)
 */
public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<DataBean, RecyclerView.ViewHolder> {
    private Context context;

    public BannerAdapter(Context context, List<DataBean> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // getRealData from the library base class turns the adapter position into its data item,
        // whose viewType then picks the layout in onCreateHolder.
        return getRealData(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 2:
                return new VideoHolder(inflater.inflate(R.layout.banner_video, parent, false));
            case 3:
                return new TitleHolder(inflater.inflate(R.layout.banner_title, parent, false));
            // Any value other than 2 or 3, for example 4 or 0, gets the image layout.
            default:
                return new ImageHolder(inflater.inflate(R.layout.banner_image, parent, false));
        }
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, DataBean data, int position, int size) {
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).player.setUp(data.imageUrl, true, data.title);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).title.setText(data.title);
        } else {
            // Glide shows img_start until the image at imageUrl loads; for video items the same
            // imageUrl field holds the address passed to the player.
            Glide.with(context).load(data.imageUrl).placeholder(R.drawable.img_start).into(((ImageHolder) holder).imageView);
        }
    }
}
