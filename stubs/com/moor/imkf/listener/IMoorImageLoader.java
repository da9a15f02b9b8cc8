/*
 * Stand-in for the 7moor service SDK (not rebuilt): the image loader the app hands to KfStartHelper.
 */
package com.moor.imkf.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IMoorImageLoader {

    void clear(ImageView view);

    void loadImage(boolean useCache, boolean onlyRetrieveFromCache, String url, ImageView view, int overrideWidth,
                   int overrideHeight, float radius, Drawable placeholder, Drawable errorPlaceholder,
                   IMoorImageLoaderListener listener);

    void loadVideoImage(String videoPath, ImageView view, int inSampleSize, int width, int height, float radius,
                        IMoorImageLoaderListener listener);
}
