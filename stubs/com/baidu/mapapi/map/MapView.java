// Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It draws the BaiduMap's
// markers as red dots (the last-raised on top) and the user's position as a blue dot, projected
// Web-Mercator style around the map status (or the user's position); a tap on a dot clicks that
// marker, any other tap clicks the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = 8 * getResources().getDisplayMetrics().density;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; the real MapView pauses, resumes and releases its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private LatLng centre() {
        MapStatus status = map.getMapStatus();
        if (status != null && status.target != null) {
            return status.target;
        }
        MyLocationData location = map.getLocationData();
        if (location != null) {
            return new LatLng(location.latitude, location.longitude);
        }
        List<Marker> markers = map.getMarkers();
        return markers.isEmpty() ? null : markers.get(0).getPosition();
    }

    private double scale() {
        MapStatus status = map.getMapStatus();
        float zoom = status != null ? status.zoom : 14;
        return 256 * Math.pow(2, zoom) * getResources().getDisplayMetrics().density;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng centre, LatLng point) {
        double s = scale();
        return new float[]{
                (float) (getWidth() / 2.0 + (x(point.longitude) - x(centre.longitude)) * s),
                (float) (getHeight() / 2.0 + (y(point.latitude) - y(centre.latitude)) * s)};
    }

    private LatLng fromScreen(LatLng centre, float px, float py) {
        double s = scale();
        double mx = x(centre.longitude) + (px - getWidth() / 2.0) / s;
        double my = y(centre.latitude) + (py - getHeight() / 2.0) / s;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }

    private List<Marker> byZIndex() {
        List<Marker> markers = map.getMarkers();
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 240, 226));
        LatLng centre = centre();
        if (centre == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : byZIndex()) {
            float[] p = toScreen(centre, marker.getPosition());
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], dot + 2, paint);
            paint.setColor(Color.rgb(220, 40, 40));
            canvas.drawCircle(p[0], p[1], dot, paint);
        }
        // Accuracy is not drawn here; the real map shows it as a circle around the position.
        MyLocationData location = map.getLocationData();
        if (map.isMyLocationEnabled() && location != null) {
            float[] p = toScreen(centre, new LatLng(location.latitude, location.longitude));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], dot + 2, paint);
            paint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(p[0], p[1], dot, paint);
        }
    }

    /**
     * Every touch is consumed and only lift-off counts as a tap, so the map cannot be dragged or
     * pinched as the real MapView can.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        LatLng centre = centre();
        if (centre == null) {
            return true;
        }
        List<Marker> markers = byZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            float[] p = toScreen(centre, markers.get(i).getPosition());
            if (Math.hypot(p[0] - event.getX(), p[1] - event.getY()) <= 2 * dot) {
                map.performMarkerClick(markers.get(i));
                return true;
            }
        }
        map.performMapClick(fromScreen(centre, event.getX(), event.getY()));
        return true;
    }
}
