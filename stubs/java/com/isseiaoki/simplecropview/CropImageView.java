/*
 * Stand-in (not the vendor's library) for com.isseiaoki:simplecropview's CropImageView, which is
 * not served from Maven Central. Own code with only the members ImageCropActivity calls: it shows
 * a bitmap with a crop frame that can be moved and resized by touch and crops the bitmap to it.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Aspect ratio the crop frame keeps; RATIO_FREE keeps none, RATIO_FIT_IMAGE the image's. */
    public enum CropMode {
        /**
         * Only three modes here; the library's CropMode also has other fixed ratios, such as 4:3
         * and 16:9, a custom ratio and a circle.
         */
        RATIO_FIT_IMAGE(0, 0), RATIO_FREE(0, 0), RATIO_1_1(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /** When the thirds guide lines inside the frame are drawn. */
    public enum ShowMode {
        /**
         * The library also has NOT_SHOW, which hides the guide lines; this stub has no such mode.
         */
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    private CropMode cropMode = CropMode.RATIO_FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSize;
    private float minFrameSize;
    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        // The attrs only reach ImageView here; the library also reads its own scv_ layout
        // attributes, such as the crop mode and the colours, which this stub ignores.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        handleSize = 14 * density;
        minFrameSize = 50 * density;
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(0xaa000000);
        guidePaint.setColor(0x99ffffff);
        guidePaint.setStrokeWidth(density);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleSizeInDp(int handleSizeInDp) {
        handleSize = handleSizeInDp * density;
        invalidate();
    }

    public void setMinFrameSizeInDp(int minFrameSizeInDp) {
        minFrameSize = minFrameSizeInDp * density;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    /** The part of the bitmap inside the frame, or null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.max(0, Math.round(frame.left));
        int y = Math.max(0, Math.round(frame.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height()));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    private float ratio() {
        if (cropMode.ratioX > 0) {
            return (float) cropMode.ratioX / cropMode.ratioY;
        }
        return cropMode == CropMode.RATIO_FIT_IMAGE && bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : 0;
    }

    /** The largest frame of the mode's ratio, centred in the bitmap. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    /** View pixels per bitmap pixel, as FIT_CENTER draws it. */
    private float scale() {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
    }

    /** The frame in view coordinates. */
    private RectF frameOnView() {
        float s = scale();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * s) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * s) / 2;
        return new RectF(left + frame.left * s, top + frame.top * s, left + frame.right * s, top + frame.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF f = frameOnView();
        canvas.drawRect(0, 0, getWidth(), f.top, overlayPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, overlayPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, overlayPaint);
        canvas.drawRect(f, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || (guideShowMode == ShowMode.SHOW_ON_TOUCH && dragging != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3;
                float y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, guidePaint);
                canvas.drawLine(f.left, y, f.right, y, guidePaint);
            }
        }
        framePaint.setStyle(Paint.Style.FILL);
        float r = handleSize / 2;
        canvas.drawCircle(f.left, f.top, r, framePaint);
        canvas.drawCircle(f.right, f.top, r, framePaint);
        canvas.drawCircle(f.left, f.bottom, r, framePaint);
        canvas.drawCircle(f.right, f.bottom, r, framePaint);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    private int hit(float x, float y) {
        RectF f = frameOnView();
        float reach = handleSize + 8 * density;
        if (near(x, y, f.left, f.top, reach)) return LEFT_TOP;
        if (near(x, y, f.right, f.top, reach)) return RIGHT_TOP;
        if (near(x, y, f.left, f.bottom, reach)) return LEFT_BOTTOM;
        if (near(x, y, f.right, f.bottom, reach)) return RIGHT_BOTTOM;
        return f.contains(x, y) ? MOVE : NONE;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging != NONE) {
                    float s = scale();
                    drag((event.getX() - lastX) / s, (event.getY() - lastY) / s);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                dragging = NONE;
                invalidate();
                return true;
        }
    }

    /** Moves the frame or one of its corners by (dx, dy) bitmap pixels, inside the bitmap. */
    private void drag(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragging == MOVE) {
            dx = Math.max(-frame.left, Math.min(w - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(h - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        float min = Math.min(minFrameSize / scale(), Math.min(w, h));
        boolean left = dragging == LEFT_TOP || dragging == LEFT_BOTTOM;
        boolean top = dragging == LEFT_TOP || dragging == RIGHT_TOP;
        // The corner opposite the dragged one stays put.
        float ax = left ? frame.right : frame.left;
        float ay = top ? frame.bottom : frame.top;
        float cx = (left ? frame.left : frame.right) + dx;
        float cy = (top ? frame.top : frame.bottom) + dy;
        float nw = Math.max(min, left ? ax - cx : cx - ax);
        float nh = Math.max(min, top ? ay - cy : cy - ay);
        nw = Math.min(nw, left ? ax : w - ax);
        nh = Math.min(nh, top ? ay : h - ay);
        float ratio = ratio();
        if (ratio > 0) {
            if (nw / nh > ratio) {
                nw = nh * ratio;
            } else {
                nh = nw / ratio;
            }
        }
        frame.set(left ? ax - nw : ax, top ? ay - nh : ay, left ? ax : ax + nw, top ? ay : ay + nh);
    }
}
