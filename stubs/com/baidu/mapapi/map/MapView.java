/*
 * Stand-in for the Baidu map SDK (not rebuilt): a plain view that draws its BaiduMap without tiles: a light
 * background, the markers (their icon, else a red dot) and the user's position (the custom marker, else a blue
 * dot with its accuracy circle), placed by Web Mercator projection around the map's centre. A tap within
 * 24 dp of a marker goes to the map's marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu MapView, this view loads and draws no map tiles and cannot be dragged or
 * pinched, and the corner where Baidu puts its logo shows only the rounded zoom level.
 */
public class MapView extends FrameLayout {
    private static final double METRES_PER_DEGREE = 111320.0;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 240, 224));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons either way. */
    public void showZoomControls(boolean show) {
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    /**
     * This body is empty, while the Baidu view pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Only the overlays are dropped here, while the Baidu view frees its whole map.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Screen pixels per degree of longitude at the map's zoom (256 px world at zoom 0). */
    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    private static double mercatorDegrees(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + rad / 2)));
    }

    private float screenX(LatLng point) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return (float) (getPaddingLeft() + w / 2.0 + (point.longitude - map.getMapStatus().target.longitude) * pixelsPerDegree());
    }

    private float screenY(LatLng point) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return (float) (getPaddingTop() + h / 2.0 - (mercatorDegrees(point.latitude)
                - mercatorDegrees(map.getMapStatus().target.latitude)) * pixelsPerDegree());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(220, 50, 40));
                canvas.drawCircle(x, y, 8 * density, paint);
            }
        }
        MyLocationData me = map.getMyLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            LatLng point = new LatLng(me.latitude, me.longitude);
            float x = screenX(point);
            float y = screenY(point);
            paint.setColor(Color.argb(60, 30, 110, 230));
            canvas.drawCircle(x, y, (float) (me.accuracy / METRES_PER_DEGREE * pixelsPerDegree()), paint);
            BitmapDescriptor custom = map.getMyLocationConfiguration().customMarker;
            Bitmap icon = custom == null ? null : custom.getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.rgb(30, 110, 230));
                canvas.drawCircle(x, y, 7 * density, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * density);
        boolean top = logoPosition == LogoPosition.logoPostionleftTop || logoPosition == LogoPosition.logoPostionRightTop;
        boolean left = logoPosition == LogoPosition.logoPostionleftTop || logoPosition == LogoPosition.logoPostionleftBottom;
        String label = "地图 " + Math.round(map.getMapStatus().zoom) + "级";
        float lx = left ? getPaddingLeft() + 4 * density : getWidth() - getPaddingRight() - paint.measureText(label) - 4 * density;
        float ly = top ? getPaddingTop() + 16 * density : getHeight() - getPaddingBottom() - 6 * density;
        canvas.drawText(label, lx, ly, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, so drags and pinches never move the map as they would in
        // Baidu's view. Only a lifted finger is checked against markers, and the nearest marker
        // within 24 dp wins.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float limit = 24 * getResources().getDisplayMetrics().density;
        Marker nearest = null;
        for (Marker marker : map.getMarkers()) {
            float d = (float) Math.hypot(screenX(marker.getPosition()) - event.getX(), screenY(marker.getPosition()) - event.getY());
            if (d <= limit) {
                limit = d;
                nearest = marker;
            }
        }
        if (nearest != null) {
            map.performMarkerClick(nearest);
        }
        return true;
    }
}
