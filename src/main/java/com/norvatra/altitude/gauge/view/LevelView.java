/*
 * Bubble-level gauge laid out in a square taken from the smaller measured side. The square holds a
 * circular target with crosshair and rings, a horizontal bar below it and a vertical bar on its
 * left. calculateCenter runs on every measure, fixes all geometry and pre-scales one decoded image
 * into a small ball for the bars and a larger ball for the bubble. setAngle turns two tilt values
 * into the shared bubble point, clamps it inside the target and requests a redraw. onDraw then
 * places the balls from that point, so the bar balls follow the bubble's x and y respectively.
 */
package com.norvatra.altitude.gauge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvatra.altitude.gauge.R;

public class LevelView extends View {

    private Paint mBubbleRulePaint;// 水平标尺画笔
    private Paint mLevelPaint;// 水平仪画笔
    private Paint mLevelCenterPaint;// 水平居中位置填充画笔
    private Paint mLimitPaint;// 水平尺限制条画笔

    private final PointF mCenterPoint = new PointF();//中心坐标
    private final PointF mBubblePoint = new PointF();//气泡的坐标

    private float mLimitRadius;//限制圆半径
    private float mBubbleRadius;//中心水珠半径

    private final RectF mTopRect = new RectF();
    private final RectF mLeftRect = new RectF();
    /**
     * Half the bar thickness; used as the bars' corner radius and as the small ball's radius.
     */
    private float mLeveRadius = 0.0f;

    private Bitmap scaleBitMap;
    private Paint mBubblePaint;

    /**
     * Built as the small ball's scale in calculateCenter, then reused by drawBarImg as a pure
     * translation.
     */
    private Matrix mMatrix;
    private float scaleSize;
    private int bitmapSize;

    private float centerBallScaleSize;
    private Bitmap centerBitmap;
    private Matrix mCenterBallMatrix;


    public LevelView(Context context) {
        super(context);
        init();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only configures paints; geometry and bitmaps need a size and are built in calculateCenter.
     */
    private void init() {

        /*水珠*/
        mBubblePaint = new Paint();
        mBubblePaint.setAntiAlias(true);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBubblePaint.setColor(Color.parseColor("#605CFF"));
        /*XY两条线*/
        mLimitPaint = new Paint();
        mLimitPaint.setStrokeWidth(5f);
        mLimitPaint.setAntiAlias(true);
        mLimitPaint.setStyle(Paint.Style.STROKE);
        mLimitPaint.setColor(Color.parseColor("#ffffff"));

        mBubbleRulePaint = new Paint();
        mBubbleRulePaint.setStrokeWidth(5f);
        mBubbleRulePaint.setAntiAlias(true);
        mBubbleRulePaint.setStyle(Paint.Style.STROKE);
        mBubbleRulePaint.setColor(Color.parseColor("#605CFF"));

        /*水平仪的棍*/
        mLevelPaint = new Paint();
        mLevelPaint.setAntiAlias(true);
        mLevelPaint.setStyle(Paint.Style.STROKE);
        mLevelPaint.setStrokeWidth(5f);
        mLevelPaint.setColor(Color.WHITE);

        mLevelCenterPaint = new Paint();
        mLevelCenterPaint.setAntiAlias(true);
        mLevelCenterPaint.setStyle(Paint.Style.FILL);
        mLevelCenterPaint.setColor(Color.parseColor("#DDDCFB"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is recomputed, and the image decoded again, on each measure pass.
        calculateCenter(widthMeasureSpec, heightMeasureSpec);
    }

    private void calculateCenter(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED mode, which is zero, makeMeasureSpec clears the mode bits of the passed
        // spec and leaves just its pixel size.
        int width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
        // Worked example with an 800 x 1000 spec: r = 400, centre (400, 400), limit radius 200,
        // bubble radius 50.
        float r = (float) Math.min(width, height) / 2f;
        mCenterPoint.set(r, r);
        mBubblePoint.set(r, r);
        mLimitRadius = r / 2;
        mBubbleRadius = mLimitRadius / 4;

        // Same example: the horizontal bar spans x 200..600 and y 700..750, touching the bottom of
        // the 2r square.
        mTopRect.left = mLimitRadius;
        mTopRect.top = 2 * r - mBubbleRadius * 2;
        mTopRect.right = r + mLimitRadius;
        mTopRect.bottom = mTopRect.top + mBubbleRadius;

        // Vertical bar at x 50..100 and y 200..600, matching the horizontal bar's 400 px length
        // and 50 px thickness.
        mLeftRect.left = mBubbleRadius;
        mLeftRect.top = mLimitRadius;
        mLeftRect.right = mBubbleRadius * 2;
        mLeftRect.bottom = r + mLimitRadius;

        mLeveRadius = (mTopRect.bottom - mTopRect.top) / 2f;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.dashboard_circle_small);
        bitmapSize = bitmap.getWidth();//图片宽度
        // Scales the image's width to the bar thickness (50 px in the example) for the bar balls,
        // and to the bubble diameter (100 px) for the centre ball. Both crops take a bitmapSize
        // square, so the image must be at least as tall as it is wide or createBitmap throws.
        scaleSize = mLeveRadius * 2 / bitmapSize;
        centerBallScaleSize = mBubbleRadius * 2 / bitmapSize;
        mMatrix = new Matrix();
        mMatrix.postScale(scaleSize, scaleSize);
        scaleBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmapSize, bitmapSize, mMatrix, true);
        mCenterBallMatrix = new Matrix();
        mCenterBallMatrix.postScale(centerBallScaleSize, centerBallScaleSize);
        centerBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapSize, bitmapSize, mCenterBallMatrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(mTopRect, mLeveRadius, mLeveRadius, mLevelPaint);
        canvas.drawRoundRect(mLeftRect, mLeveRadius, mLeveRadius, mLevelPaint);

        // Rings at one, two and three bubble radii, then the limit circle at r / 2.
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mBubbleRadius, mLimitPaint);
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, 2 * mBubbleRadius, mLimitPaint);
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, 3 * mBubbleRadius, mLimitPaint);
        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mLimitRadius, mLimitPaint);

        // Each crosshair line spans r / 2 to 3r / 2, exactly the limit circle's diameter.
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y / 2, mCenterPoint.x, mCenterPoint.y + mCenterPoint.y / 2, mLimitPaint);
        canvas.drawLine(mCenterPoint.x / 2, mCenterPoint.y, mCenterPoint.x + mCenterPoint.x / 2, mCenterPoint.y, mLimitPaint);

        drawBarImg(canvas);
    }

    private void drawBarImg(Canvas canvas) {
        // bitmapSize * scaleSize equals 2 * mLeveRadius, so subtracting half centres the ball on
        // the bubble's x. top reduces to mTopRect.top, which keeps the ball inside the horizontal
        // bar.
        float left = mBubblePoint.x - (bitmapSize * scaleSize) / 2;//减去图片宽度/
        float top = mTopRect.bottom - mLeveRadius * 2;
        // left2 reduces to mLeftRect.left, so this ball sits in the vertical bar and follows the
        // bubble's y.
        float left2 = mLeftRect.right - mLeveRadius * 2;
        float top1 = mBubblePoint.y - (bitmapSize * scaleSize) / 2;
        mMatrix.setTranslate(left, top);
        canvas.drawBitmap(scaleBitMap, mMatrix, mLimitPaint);
        // setTranslate replaces the matrix instead of composing with it, so offsets from the
        // previous draw do not add up.
        mMatrix.setTranslate(left2, top1);
        canvas.drawBitmap(scaleBitMap, mMatrix, mLimitPaint);
        mMatrix.setTranslate(left, top);
        canvas.drawBitmap(scaleBitMap, mMatrix, mLimitPaint);

        // The centre ball is centred on the bubble point itself.
        float ballLeft = mBubblePoint.x - (bitmapSize * centerBallScaleSize) / 2;//减去图片宽度/
        float ballTop = mBubblePoint.y - (bitmapSize * centerBallScaleSize) / 2;
        mCenterBallMatrix.setTranslate(ballLeft, ballTop);
        canvas.drawBitmap(centerBitmap, mCenterBallMatrix, mLimitPaint);

    }

    /**
     * 根据倾斜角度设置气泡位置,越出限制时将气泡放到限制圆上
     */
    public void setAngle(double xV, double yV) {
        // The clamp radius keeps the whole bubble inside the limit circle; in the example it is
        // 200 - 50 = 150. Before the first measure every radius is zero, so the bubble is pulled
        // onto the centre point.
        float radius = mLimitRadius - mBubbleRadius;
        convertCoordinate(xV, yV, mLimitRadius);//得到气泡位置
        if (outLimit(mBubblePoint, radius)) {
            onCirclePoint(mBubblePoint, radius);
        }
        // invalidate must be called on the UI thread.
        invalidate();
    }


    /**
     * 坐标转换
     */
    private void convertCoordinate(double xV, double yV, double r) {
        // Tilt values are read as radians, and π/2 maps to an offset of r. With r = 200, xV = π/4
        // moves the bubble 100 px right of centre.
        double cR = r / Math.toRadians(90);
        // The double negation adds the offset, so positive values move the bubble right and down.
        double x = mCenterPoint.x - -(xV * cR);
        double y = mCenterPoint.y - -(yV * cR);
        mBubblePoint.set((float) x, (float) y);
    }

    /**
     * 判断点是否越出圆的限制
     *
     * @param point  点
     * @param radius 限制
     */
    private boolean outLimit(PointF point, float radius) {
        // Compares squared distance with squared radius, which avoids a square root; a point
        // exactly on the circle counts as inside.
        return (point.x - mCenterPoint.x) * (point.x - mCenterPoint.x)
                + (mCenterPoint.y - point.y) * (mCenterPoint.y - point.y)
                - radius * radius > 0.0f;
    }

    /**
     * 以中心为原点,做一条到越界点的射线,计算弧度,根据弧度获得对应圆上的位置
     *
     * @param point  点
     * @param radius 半径
     */
    private void onCirclePoint(PointF point, double radius) {
        double arc;
        //负弧度转换到 0~2π
        arc = Math.atan2((point.y - mCenterPoint.y), (point.x - mCenterPoint.x));
        if (arc < 0.0)
            arc += Math.PI * 2;
        point.set((float) (mCenterPoint.x + Math.cos(arc) * radius), (float) (mCenterPoint.y + Math.sin(arc) * radius));
    }


}
