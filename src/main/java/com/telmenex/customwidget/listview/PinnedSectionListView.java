/*
 * Draws the header row of the section above the first visible row on top of the list and moves it
 * up as the next header arrives. The wrapped scroll listener runs updatePinnedView on every
 * scroll; it finds the header, builds and lays out a detached copy of its view, and works out the
 * push offset. dispatchDraw paints that copy over the rows, and dispatchTouchEvent takes any
 * gesture that starts on it. pinnedPosition of -1 means nothing is pinned, and draw and touch code
 * both check it.
 */
package com.telmenex.customwidget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section at the top pinned while its rows scroll
 * under it; the next header pushes it up. Header rows are those whose view type the adapter
 * reports as pinned. A tap on the pinned header counts as a click on that header row.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: says which view types are section headers.
     */
    public static interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * viewType is a value the adapter returned from getItemViewType.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Detached from the list: built by getView, laid out at (0,0) and painted only by
     * dispatchDraw.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the next header has pushed the pinned one up.
     */
    private int pinnedOffset;
    private OnScrollListener userScrollListener;
    /**
     * True from an ACTION_DOWN on the pinned header until ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchingPinned;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super because the override below only stores the caller's listener.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old view came from the previous adapter, so it is dropped.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinnedAt(int position) {
        ListAdapter adapter = getAdapter();
        // False for any adapter that does not implement PinnedSectionListAdapter, so then nothing
        // is ever pinned.
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        int header = firstVisibleItem;
        // Walks up from the first visible row to the nearest header at or above it.
        while (header >= 0 && !isPinnedAt(header)) {
            header--;
        }
        // No header above, or the header row itself sits exactly at the top: nothing to pin.
        if (header < 0 || visibleItemCount == 0 || (header == firstVisibleItem && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedPosition = -1;
            invalidate();
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (header != pinnedPosition || pinnedView == null || pinnedView.getWidth() != width) {
            // The old view is passed back as convertView only for the same position, for example
            // when only the width changed.
            pinnedView = getAdapter().getView(header, header == pinnedPosition ? pinnedView : null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // UNSPECIFIED lets the header pick its own height.
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = header;
        }
        // The next visible header pushes the pinned one up.
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinnedAt(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Example: header 40 px tall and the next header 25 px below the top gives an
                // offset of -15.
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedPosition >= 0 && pinnedView != null) {
            canvas.save();
            // The clip starts below the top padding, so the part pushed above it is hidden.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    /**
     * The hit area shrinks as the header is pushed up, because its bottom is paddingTop + offset +
     * height.
     */
    private boolean isOnPinned(MotionEvent ev) {
        return pinnedPosition >= 0 && pinnedView != null
                && ev.getY() >= getPaddingTop() && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOnPinned(ev)) {
            touchingPinned = true;
            // Consuming the whole gesture keeps the list from scrolling or pressing the row
            // underneath.
            return true;
        }
        if (touchingPinned) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                touchingPinned = false;
                // The click fires only if the finger is lifted while still over the header.
                if (isOnPinned(ev)) {
                    performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
                }
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchingPinned = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
