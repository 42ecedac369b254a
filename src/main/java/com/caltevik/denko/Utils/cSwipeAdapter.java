package com.caltevik.denko.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.GlideApp;

import java.util.List;

/**
 * ViewPager adapter for the home slider: one full-size page per image, each loaded through Glide
 * with the same disk cache and Version signature as the other app images.
 */
public class cSwipeAdapter extends PagerAdapter {

    private Context context;
    private List<ImageModel> images;

    /**
     * The list is kept, not copied; a null list shows no pages.
     */
    public cSwipeAdapter(Context context, List<ImageModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageModel image = images.get(position);
        GlideApp.with(context)
                .load(image.ImageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .signature(new ObjectKey(image.Version == null ? "" : image.Version))
                .into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
