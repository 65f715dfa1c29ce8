/*
 * Stand-in for the Baidu map SDK (not served here): a plain View that draws the map's overlays
 * (lines, then markers) on a blank background in Web Mercator, pans on drag, and reports taps on a
 * marker or on the map to the BaiduMap's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // A flat colour stands in for the map tiles that the SDK's MapView draws.
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This and showScaleControl do nothing here, while the SDK shows or hides its zoom buttons and
     * scale bar.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's MapView pauses and resumes its map
     * rendering with them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    private float sx(LatLng p) {
        MapStatus s = map.status;
        return (float) (getWidth() / 2.0 + Projection.x(p.longitude, s.zoom) - Projection.x(s.target.longitude, s.zoom));
    }

    private float sy(LatLng p) {
        MapStatus s = map.status;
        return (float) (getHeight() / 2.0 + Projection.y(p.latitude, s.zoom) - Projection.y(s.target.latitude, s.zoom));
    }

    /** Where a marker is drawn: its image (or a 24dp pin) stands on its point. */
    private RectF bounds(Marker m) {
        Bitmap b = m.icon == null ? null : m.icon.load(getContext());
        float w = b == null ? 24 * density : b.getWidth();
        float h = b == null ? 24 * density : b.getHeight();
        float x = sx(m.position), y = sy(m.position);
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width * density);
                for (int i = 1; i < line.points.size(); i++) {
                    LatLng a = line.points.get(i - 1), b = line.points.get(i);
                    canvas.drawLine(sx(a), sy(a), sx(b), sy(b), paint);
                }
            }
        }
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && ((Marker) o).visible) {
                Marker m = (Marker) o;
                RectF r = bounds(m);
                Bitmap b = m.icon == null ? null : m.icon.load(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, r.left, r.top, paint);
                } else {
                    paint.setColor(0xFF3385FF);
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
                }
            }
        }
    }

    /**
     * A one-finger drag pans and a tap selects, while the SDK also zooms on pinch and double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 8 * density) {
                    dragged = true;
                }
                if (dragged) {
                    MapStatus s = map.status;
                    double x = Projection.x(s.target.longitude, s.zoom) - (e.getX() - lastX);
                    double y = Projection.y(s.target.latitude, s.zoom) - (e.getY() - lastY);
                    map.status = new MapStatus(new LatLng(Projection.latitude(y, s.zoom), Projection.longitude(x, s.zoom)), s.zoom);
                    invalidate();
                }
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    tap(e.getX(), e.getY());
                }
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    private void tap(float x, float y) {
        ArrayList<Overlay> overlays = new ArrayList<>(map.overlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && ((Marker) o).visible && bounds((Marker) o).contains(x, y)) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick((Marker) o);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            MapStatus s = map.status;
            double px = Projection.x(s.target.longitude, s.zoom) + x - getWidth() / 2.0;
            double py = Projection.y(s.target.latitude, s.zoom) + y - getHeight() / 2.0;
            map.mapClickListener.onMapClick(new LatLng(Projection.latitude(py, s.zoom), Projection.longitude(px, s.zoom)));
        }
    }
}
