/*
 * Image view that, on its first draw after layout, decodes a gauge image and sets up the paints
 * and text metrics for it, then leaves all actual drawing to the base image view. init is deferred
 * to onDraw because it sizes the indicator from getWidth and getHeight, which are zero before
 * layout. A null indicatorBitmap marks that init has not run yet. refresh only schedules a delayed
 * redraw.
 */
package com.norvatra.altitude.gauge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.norvatra.altitude.gauge.R;

public class DecibelsView extends AppCompatImageView {
    /**
     * Delay in milliseconds that refresh waits before the redraw is posted.
     */
    static final long ANIMATION_INTERVAL = 20;
    private final Matrix mMatrix = new Matrix();
    // 指示器
    private Bitmap indicatorBitmap;
    private Paint paint = new Paint();
    private Paint smallTextPaint = new Paint();
    private Paint circlePaint = new Paint();

    private float newWidth;
    private float newHeight;

    private float transX;
    private float tranY;

    /**
     * Line height of the large text paint, taken from its font metrics; set in init.
     */
    private float height;


    private final float CIRCLE_RADIUS = 40;


    private float circleBottomMargin;


    public DecibelsView(Context context) {
        super(context);
    }

    private void init() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.dashboard_db);
        int width = bitmap.getWidth();// 得到图片的宽，高
        int height = bitmap.getHeight();

        newWidth = getWidth();
        newHeight = getHeight();

        // The local width and height here belong to the decoded image, not the view. For a 400 px
        // wide view, a 100 px wide image and dpToPx(21) of 63, integer halving gives 31, so transX
        // = 200 - 100 + 31 = 131.
        transX = (newWidth / 2 - width + QMUIDisplayHelper.dpToPx(21)/2);
        tranY = newHeight - height - 20;

        mMatrix.postTranslate(transX, tranY);
        indicatorBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                mMatrix, true);

        // 20 px plus 12 dp converted to pixels.
        circleBottomMargin = 20f + QMUIDisplayHelper.dpToPx(12);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);// 抗锯齿
        // Multiplying by display density turns 30 into pixels, e.g. 90 px at density 3.
        paint.setTextSize(30*QMUIDisplayHelper.getDensity(getContext()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#8cffffff"));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        smallTextPaint = new Paint();
        smallTextPaint.setTextSize(15*QMUIDisplayHelper.getDensity(getContext()));
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setColor(Color.parseColor("#22CDC7"));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        this.height = fontMetrics.bottom - fontMetrics.top;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs init once, on the first draw, when the view's size is known.
        if (indicatorBitmap == null) {
            init();
        }
    }

    /**
     * 数值转换为角度：(数值 - 85) * 180 / 108
     */
    private float getAngle(float value) {
        // 5 / 3 is the same ratio as 180 / 108, so 85 maps to 0 degrees; for example 139 gives
        // (139 - 85) * 5 / 3 = 90 degrees.
        return (value - 85) * 5 / 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void refresh() {
        // postInvalidateDelayed may be called from any thread; the redraw runs on the UI thread
        // ANIMATION_INTERVAL ms later.
        postInvalidateDelayed(ANIMATION_INTERVAL);
    }

    public DecibelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
