/*
 * Adapts the chat SDK's image-loading interface to Glide, using the application context from
 * YKFUtils. loadImage takes one of three paths. In cache-only mode it fetches the file on a
 * background thread and passes it to the listener. With useCache it loads a GIF straight into the
 * view. Otherwise it loads a bitmap into an ImageLoadTarget, which sets the view and reports to
 * the listener. loadVideoImage shows one video frame as a thumbnail.
 */
package com.norvatra.altitude.gauge.kefu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.m7.imkfsdk.R;
import com.moor.imkf.lib.utils.MoorDensityUtil;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.listener.IMoorImageLoaderListener;
import com.moor.imkf.utils.YKFUtils;

import java.io.File;
import java.util.concurrent.Future;

public class GlideImageLoader implements IMoorImageLoader {

    private final Context appContext;

    public GlideImageLoader() {
        // The context is captured once here. If the SDK has no application at construction time,
        // it stays null and loadImage does nothing.
        this.appContext = YKFUtils.getInstance().getApplication();
    }

    @Override
    public void clear(ImageView view) {
        // Glide's clear cancels any pending load for the view and releases its resources.
        Glide.with(appContext).clear(view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadImage(boolean useCache,
                          boolean onlyRetrieveFromCache,
                          final String url,
                          final ImageView view,
                          int overrideWidth,
                          int overrideHeight,
                          float radius,
                          Drawable placeholder,
                          Drawable errorPlaceholder,
                          final IMoorImageLoaderListener listener) {
        if (appContext == null) {
            return;
        }
        // submit().get() blocks, so the request runs on a new thread. The listener is then called
        // on that thread, not the main thread. Failures are only printed and the listener is not
        // told.
        if (onlyRetrieveFromCache) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<File> thumbRequest = Glide.with(appContext)
                            .asFile()
                            .load(url)
                            .error(R.drawable.ykfsdk_image_download_fail_icon);

                    Future<File> future = thumbRequest.submit();
                    try {
                        File file = future.get();
                        if (listener != null) {
                            listener.onResourceReady(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        // When the caller passes no placeholder or error drawable, the SDK's own
        // thumbnail-background and download-failed drawables are used.
        RequestOptions requestOption = new RequestOptions().dontAnimate().fitCenter();
        if (placeholder != null) {
            requestOption.placeholder(placeholder);
        } else {
            requestOption.placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg);
        }
        if (errorPlaceholder != null) {
            requestOption.error(errorPlaceholder);
        } else {
            requestOption.error(R.drawable.ykfsdk_image_download_fail_icon);
        }

        // The radius is in dp and converted to pixels. Zero or a negative value leaves the corners
        // square.
        if (radius > 0) {
            requestOption.apply(RequestOptions.bitmapTransform(new RoundedCorners(MoorDensityUtil.dp2px(radius))));
        }
        // This GIF path caches the original data on disk and loads directly into the view. It
        // ignores the override size, and the listener gets no callbacks here.
        if (useCache) {
            requestOption.diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestBuilder<?> thumbRequest = Glide.with(appContext)
                    .asGif()
                    .load(url)
                    .apply(requestOption);

            thumbRequest
                    .into(view);
        } else {
            requestOption.dontAnimate();
            // The size is overridden only when both dimensions are nonzero. For example, 200 by 0
            // keeps Glide's default sizing.
            if (overrideWidth != 0 && overrideHeight != 0) {
                requestOption.override(overrideWidth, overrideHeight);
            }
            RequestBuilder<Bitmap> thumbRequest = Glide.with(appContext)
                    .asBitmap()
                    .load(url)
                    .apply(requestOption);

            // The bitmap goes to ImageLoadTarget instead of the view, so the listener also gets
            // start, failure and completion events.
            thumbRequest
                    .into(new ImageLoadTarget(GlideImageLoader.this, view, listener));
        }
    }

    @Override
    public void loadVideoImage(String videoPath, ImageView view,
                               int inSampleSize, int width, int height, float radius, IMoorImageLoaderListener listener) {

        // Only videoPath, height and the target view are used here; the other parameters have no
        // effect.
        RequestOptions requestOption = new RequestOptions().placeholder(R.drawable.ykfsdk_kf_pic_thumb_bg)
                .error(R.drawable.ykfsdk_image_download_fail_icon).fitCenter();
        // Glide's frame() takes a time in microseconds, so the height value is used as the frame
        // position within the video.
        RequestBuilder<?> bitmapRequestBuilder = Glide.with(appContext)
                .load(videoPath)
                .frame(height);
        bitmapRequestBuilder
                .apply(requestOption)
                .into(view);
    }
}
