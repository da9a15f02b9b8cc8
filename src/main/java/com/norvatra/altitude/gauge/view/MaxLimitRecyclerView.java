/*
 * RecyclerView whose measured width and height can be capped by the optional limit_maxWidth and
 * limit_maxHeight XML attributes. Every constructor chains to the three-argument one, which reads
 * the caps once. onMeasure lets RecyclerView measure normally and then shrinks any dimension that
 * is above its cap.
 */
package com.norvatra.altitude.gauge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.altitude.gauge.R;

public class MaxLimitRecyclerView extends RecyclerView {
    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Without attributes both caps stay 0, which means no limit.
        if (getContext() == null || attrs == null) {
            return;
        }
        TypedArray t = null;
        try {
            t = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (t.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxHeight)) {
                mMaxHeight = t.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxHeight, -1);
            }
            if (t.hasValue(R.styleable.MaxLimitRecyclerView_limit_maxWidth)) {
                mMaxWidth = t.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_limit_maxWidth, -1);
            }
        } catch (Exception e) {
            // After a read failure, any cap not yet set stays 0 and that dimension is measured
            // without a limit.
            e.printStackTrace();
        } finally {
            if (t != null) {
                // A TypedArray must be recycled after use; the finally block does this on both the
                // success and the failure path.
                t.recycle();
            }
        }
    }

    /**
     * These fields have no initializers, so the values init sets during construction are not
     * overwritten. A value of 0, or the -1 default, turns that cap off.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        boolean limit = mMaxHeight > 0 || mMaxWidth > 0;
        if (limit) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            // Only shrinks: a measured 900 px with a 600 px cap becomes 600, while 400 px stays
            // 400.
            if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
                height = mMaxHeight;
            }
            if (mMaxWidth > 0 && getMeasuredWidth() > mMaxWidth) {
                width = mMaxWidth;
            }
            setMeasuredDimension(width, height);
        }
    }
}
