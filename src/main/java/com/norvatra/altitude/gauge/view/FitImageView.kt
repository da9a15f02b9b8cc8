/*
 * Draws a bitmap so that it fills the view, scaling by the larger of the width and height ratios
 * and cropping the overflow evenly from both ends. A default mipmap is decoded at construction,
 * and setBitmap replaces it and requests a redraw. Scaling and cropping are redone from the stored
 * bitmap on every draw, and the result is drawn at the top-left corner.
 */
package com.norvatra.altitude.gauge.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.norvatra.altitude.gauge.R
import java.math.BigDecimal

class FitImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  private var mBitmap: Bitmap? = null

  init {
    if (mBitmap == null) {
      mBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_default_image)
    }
  }

  fun scaleBitmap(src: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
    return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false)
  }

  fun setBitmap(bitmap: Bitmap) {
    mBitmap = bitmap
    postInvalidate()
  }

  fun cropBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap {
    return Bitmap.createBitmap(bitmap, x, y, width, height)
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    if (mBitmap != null) {
      if (!mBitmap!!.isRecycled) {
        val srcWidth = mBitmap!!.width
        val srcHeight = mBitmap!!.height
        // Ratios are cut to two decimals, so a 1080 px view over a 500 px bitmap gives 2.16.
        val widthRatio = BigDecimal(this.width).divide(BigDecimal(srcWidth), 2, BigDecimal.ROUND_DOWN)
        val heightRatio = BigDecimal(this.height).divide(BigDecimal(srcHeight), 2, BigDecimal.ROUND_DOWN)
        //值为比较对象值是否大于0、等于0或小于0，有3个结果，1、0、-1
        var targetBitmap : Bitmap
        // For example, a 1080x1920 view with a 500x1000 bitmap gives 2.16 against 1.92. The bitmap
        // scales to 1080x2160, then 240 rows are cropped starting at row 120, leaving 1080x1920.
        if (widthRatio.compareTo(heightRatio) == 1) {
          //1说明widthRatio比heightRatio大，以宽度为基本
          targetBitmap = scaleBitmap(mBitmap!!, this.width, widthRatio.multiply(BigDecimal(srcHeight)).toInt())
          // Truncating the ratio can leave the scaled height slightly under the view height, and
          // then nothing is cropped.
          if (targetBitmap.height > this.height) {
            val cropHeight = targetBitmap.height - this.height
            targetBitmap = cropBitmap(targetBitmap, 0, (cropHeight * 1f / 2).toInt(), targetBitmap.width, targetBitmap.height - cropHeight)
          }
        } else {

          //以高度为基本
          targetBitmap = scaleBitmap(mBitmap!!, heightRatio.multiply(BigDecimal(srcWidth)).toInt(), this.height)
          if (targetBitmap.width > this.width) {
            val cropWidth = targetBitmap.width - this.width
            targetBitmap = cropBitmap(targetBitmap, (cropWidth * 1f / 2).toInt(), 0, targetBitmap.width - cropWidth, targetBitmap.height)
          }
        }

        canvas?.drawBitmap(targetBitmap, 0f, 0f, null)
      }
    }
  }
}
