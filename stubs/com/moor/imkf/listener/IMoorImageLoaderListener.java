/*
 * Stand-in for the 7moor service SDK (not rebuilt): hears how an image load of an IMoorImageLoader goes.
 */
package com.moor.imkf.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public interface IMoorImageLoaderListener {

    void onResourceReady(File file);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onLoadComplete(Bitmap bitmap);
}
