/*
 * Each draw and each touch asks the adapter for its sections again, so a new adapter or section
 * list shows at once. The strip is the rightmost 24dp inside the right padding, split into equal
 * cells over the padded height; drawing and hit-testing use the same cell math. A gesture that
 * goes down inside the strip is kept by this view until up or cancel, and each event selects the
 * first position of the section under the finger. Every other gesture goes to the normal list.
 */
package com.telmenex.customwidget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * A PinnedSectionListView with an index strip (A, B, C ...) down its right edge, taken from the
 * adapter's SectionIndexer: touching or sliding over a letter jumps to that section.
 */
public class IndexPinnedSectionListView extends PinnedSectionListView {

    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached to turn dp sizes into pixels for the text and the strip width.
     */
    private final float density;
    /**
     * Set on ACTION_DOWN and read for the rest of the gesture.
     */
    private boolean touchingIndex;

    public IndexPinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public IndexPinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        indexPaint.setColor(Color.DKGRAY);
        indexPaint.setTextSize(11 * density);
        indexPaint.setTextAlign(Paint.Align.CENTER);
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        // An adapter that is not a SectionIndexer gets no strip.
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] sections() {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        // Null sections become an empty array, so callers only need to test the length.
        return sections == null ? new Object[0] : sections;
    }

    private float stripWidth() {
        return 24 * density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        // For example, 1300px of padded height and 26 sections give 50px cells.
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        // Centre of the strip: with width 1080, no padding and density 3, the strip is 72px wide,
        // so x = 1080 - 36 = 1044.
        float x = getWidth() - getPaddingRight() - stripWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            // Ascent is negative, so subtracting half of descent + ascent puts the text's middle
            // on the cell's middle.
            float y = getPaddingTop() + cell * i + cell / 2 - (indexPaint.descent() + indexPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, indexPaint);
        }
    }

    /** The section under y, clamped to the strip. */
    private int sectionAt(float y, int count) {
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
        // With 50px cells, y = 620 gives index 12; touches above or below the strip clamp to the
        // first or last section.
        int index = (int) ((y - getPaddingTop()) / cell);
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Object[] sections = sections();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event decides, so a gesture that starts in the list is never taken
            // over when it slides into the strip.
            touchingIndex = sections.length > 0 && ev.getX() >= getWidth() - getPaddingRight() - stripWidth();
        }
        if (!touchingIndex) {
            return super.dispatchTouchEvent(ev);
        }
        if (sections.length > 0) {
            // A non-empty section list can only come from an indexer, so indexer() is not null
            // here. Each move event jumps the list again.
            setSelection(indexer().getPositionForSection(sectionAt(ev.getY(), sections.length)));
        }
        // Cleared after up or cancel, so the next gesture decides afresh on its own down event.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchingIndex = false;
        }
        // Consuming the event keeps the list from scrolling or clicking items under the strip.
        return true;
    }
}
