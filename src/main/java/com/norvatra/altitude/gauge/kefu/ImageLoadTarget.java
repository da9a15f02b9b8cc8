/*
 * Receives bitmaps from GlideImageLoader's bitmap path, shows them in the ImageView and forwards
 * load events to the SDK listener. Every callback tolerates a null listener.
 */
package com.norvatra.altitude.gauge.kefu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.moor.imkf.listener.IMoorImageLoaderListener;

class ImageLoadTarget extends CustomTarget<Bitmap> {

    final ImageView view;
    final IMoorImageLoaderListener listener;

    ImageLoadTarget(GlideImageLoader glideImageLoader, ImageView view, IMoorImageLoaderListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (listener != null) {
            listener.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {
        if (listener != null) {
            listener.onLoadStarted(placeholderDrawable);
        }
    }

    /**
     * Nothing happens on clear, so the view keeps whatever bitmap it last showed.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onResourceReady(@NonNull final Bitmap loadedBitmap, @Nullable
            final com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        if (view != null) {
            // setImageBitmap is queued to the view's thread through post. The listener below is
            // called right away, possibly before the image appears.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(loadedBitmap);
                }
            });
        }
        if (listener != null) {
            listener.onLoadComplete(loadedBitmap);
        }
    }

}
