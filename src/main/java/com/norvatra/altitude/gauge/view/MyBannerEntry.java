/*
 * Adapts one image path to the banner library's BannerEntry contract, with no title or subtitle.
 * onCreateView inflates the item layout, saves the parent's Context and starts a Glide bitmap load
 * that puts the result into the FitImageView. onBindData repeats that load for a reused view, but
 * only after onCreateView has saved a Context. theSame lets the banner tell entries apart by path.
 */
package com.norvatra.altitude.gauge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kelin.banner.BannerEntry;
import com.norvatra.altitude.gauge.R;

public class MyBannerEntry implements BannerEntry<String> {

    /**
     * Points to the image view most recently found by onCreateView or onBindData, and the load
     * callbacks write into it.
     */
    private FitImageView img;
    private String imgPath;
    /**
     * Stays null until onCreateView runs.
     */
    private Context mContext;

    public MyBannerEntry(String imgPath) {
        this.imgPath = imgPath;
    }


    @Nullable
    @Override
    public String getValue() {
        return getImgPath();
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getSubTitle() {
        return null;
    }

    @Override
    public void unbindData(@NonNull View view) {
    }

    @Override
    public void onBindData(@NonNull View view) {
        // With no path there is nothing to load, so the view keeps whatever it already shows.
        if(imgPath == null || imgPath.isEmpty()) {
            return;
        }

        // A null Context means onCreateView has not run yet, so no Glide request can be made.
        if(mContext == null) {
            return;
        }

        img = view.findViewById(R.id.ivImage);
        // The placeholder is shown while the bitmap loads.
        RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap().load(imgPath).placeholder(R.mipmap.ic_default_image);

        request.into(new CustomTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    img.setBitmap(resource);
                 }

                 @Override
                 public void onLoadCleared(@Nullable Drawable placeholder) {
                 }
             });
    }

    @NonNull
    @Override
    public View onCreateView(ViewGroup parent) {

        mContext = parent.getContext();

        // Inflates the banner item and loads the image into it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);

        img = view.findViewById(R.id.ivImage);

        // Unlike onBindData, this load runs even when imgPath is null or empty.
        RequestBuilder<Bitmap> request = Glide.with(parent.getContext()).asBitmap().load(imgPath).placeholder(R.mipmap.ic_default_image);

        request.into(new CustomTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                     img.setBitmap(resource);
                 }

                 @Override
                 public void onLoadCleared(@Nullable Drawable placeholder) {
                 }
             });
        return view;
    }

    @Override
    public boolean theSame(BannerEntry entry) {
        if(imgPath == null) {
            return false;
        }

        if(entry instanceof MyBannerEntry) {
            return imgPath.equals(((MyBannerEntry) entry).imgPath);
        }
        return false;
    }

    @Nullable
    public String getImgPath() {
        return imgPath;
    }
}
