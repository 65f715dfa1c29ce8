package com.telmenex.navigationbar.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmenex.logex.Log;
import com.telmenex.navigationbar.R;

/**
 * Custom widget,as App top menu for APP,location in top.
 */


public class NavigationBar extends ViewGroup {

    public static final String TAG = NavigationBar.class.getName();
    /**
     * Overlay state lives in bit 0 of mViewFlags and visibility in bit 1, so each mask lets
     * setFlag change one state without touching the other.
     */
    public static final int OVERLAY_ENABLE = 0x00000001;
    public static final int OVERLAY_DISABLE = 0x00000000;
    public static final int OVERLAY_MASK = 0x00000001;
    /**
     * Home and menu each show either text or an icon. These values choose the branch taken in
     * applyHomeRect, applyMenuRect and onDraw.
     */
    static final int HOME_STATE_TEXT = 1;
    static final int HOME_STATE_ICON = 2;
    static final int MENU_STATE_TEXT = 1;
    static final int MENU_STATE_ICON = 2;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xff009688;
    public static final int SHOW = 0x00000000;
    public static final int HIDE = 0x00000002;
    public static final int VISIBLE_MASK = 0x00000002;
    /**
     * Holds the OVERLAY_* and SHOW/HIDE bits together. It is only written through setFlag.
     */
    int mViewFlags;
    private OnHomeClickListener mOnHomeClickListener;
    private OnMenuClickListener mOnMenuClickListener;
    private Rect mHomeRect, mMenuRect, homeIconRect, menuIconRect;
    private Paint mHomePaint, mMenuPaint, mTitlePaint, mDefaultPaint;
    private Bitmap mHomeIcon, mMenuIcon;
    private String mHomeText, mMenuText, mTitleText;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    /**
     * Alpha already shifted into the top byte. The initial 0xff000000 is fully opaque.
     */
    private int opacity = 0xff000000;
    private int homeState = HOME_STATE_TEXT;
    private int menuState = MENU_STATE_TEXT;
    private int homePadding, menuPadding;
    /**
     * Bar height in pixels. It is also the side of the square home and menu icon slots at each end
     * of the bar.
     */
    private int navigationBarSize;
    private int screenWidth, screenHeight;
    private int mDefaultHomePadding;
    private int menuBadgeColor = Color.RED;
    private boolean menuBadgeEnable = false;
    private int menuBadgeRadius;
    private OnStateChangeListener onStateChangeListener;
    private Context mContext;
    /**
     * Instantiates a new Navigation bar.
     *
     * @param context the context
     */
    public NavigationBar(Context context) {
        super(context);
        mContext = context;
        this.mHomeText = "";
        this.mMenuText = "";
        this.mTitleText = "";
        init();
    }

    /**
     * Instantiates a new Navigation bar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.mHomeText = "";
        this.mMenuText = "";
        this.mTitleText = "";
        init();
    }


    /**
     * Instantiates a new Navigation bar.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.mHomeText = "";
        this.mMenuText = "";
        this.mTitleText = "";
        init();
    }

    /**
     * Ignored, the {@link NavigationBar} keeps the size set up in init.
     * @param params
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

    }
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    private void init() {
        DisplayMetrics dpm = mContext.getResources().getDisplayMetrics();
        navigationBarSize = mContext.getResources().getDimensionPixelSize(R.dimen.navigationbar_bar_height);
        screenWidth = dpm.widthPixels;
        screenHeight = dpm.heightPixels;
        setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        // Goes to super because this class's own setLayoutParams ignores its argument. The bar is
        // pinned to full screen width by bar height.
        super.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, navigationBarSize));

        mHomePaint = new Paint();
        mHomePaint.setAntiAlias(true);
        // Text size is 2/5 of the bar height. With a 120 px bar that gives 48 px text.
        mHomePaint.setTextSize(navigationBarSize * 2 / 5);
        // Padding is 2/9 of the bar height, using integer division. 120 px gives 26, so
        // homeIconRect is 26..94, a 68 px square.
        mDefaultHomePadding = navigationBarSize * 2 / 9;
        homeIconRect = new Rect(mDefaultHomePadding, mDefaultHomePadding, navigationBarSize - mDefaultHomePadding, navigationBarSize - mDefaultHomePadding);

        mMenuPaint = new Paint();
        mMenuPaint.setAntiAlias(true);
        mMenuPaint.setTextSize(navigationBarSize * 2 / 5);
        menuPadding = navigationBarSize * 2 / 9;
        // Mirror of homeIconRect at the right screen edge. With screenWidth 1080 and a 120 px bar
        // it spans 986..1054.
        menuIconRect = new Rect(screenWidth - navigationBarSize + menuPadding, menuPadding, screenWidth - menuPadding, navigationBarSize - menuPadding);

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextSize(navigationBarSize * 2 / 5);

        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);

        // A 120 px bar gives a 13 px badge radius.
        menuBadgeRadius = navigationBarSize / 9;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports screen width by bar height, whatever the parent's measure specs say.
        setMeasuredDimension(screenWidth, navigationBarSize);
        int width = screenWidth;
        int height = navigationBarSize;
        // Only a single title view is measured. With zero or several children nothing is measured.
        // The cast holds because addTitleView rejects other params and the generate methods below
        // supply MarginLayoutParams.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The child gets the width between the two square slots. With 1080 wide and a 120 px
            // bar it gets 1080 - 240 = 840, less its margins.
            child.measure(MeasureSpec.makeMeasureSpec(width - navigationBarSize * 2 - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            final MarginLayoutParams clp = (MarginLayoutParams) child.getLayoutParams();
            // l, t, r and b are parent coordinates, so the bar's own width and height are r - l
            // and b - t.
            child.layout(navigationBarSize + clp.leftMargin, clp.topMargin, r - l - navigationBarSize - clp.rightMargin, b - t - clp.bottomMargin);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }


    /**
     * Sets state change listener.
     *
     * @param onStateChangeListener the on state change listener
     */
    void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Reset
     */
    public void reset() {
        // Restores every default. Because enableOverlay and show notify the state listener, the
        // host's content margin is re-synced too. A listener must already be set.
        homeState = HOME_STATE_TEXT;
        menuState = MENU_STATE_TEXT;
        mHomeText = "";
        mHomeIcon = null;
        mOnHomeClickListener = null;

        mMenuText = "";
        mMenuIcon = null;
        mOnMenuClickListener = null;
        mTitleText = "";
        removeAllViews();
        setBackgroundAlpha(1);
        invalidate();
        enableMenuBadge(false);
        enableOverlay(false);
        show();

    }


    /**
     * Set flags.
     *
     * @param flags
     * @param mask
     */
    void setFlag(int flags, int mask) {
        final int oldFlags = mViewFlags;
        // Replaces only the bits in mask. For example, flags 0b11 with setFlag(0, 0b01) gives
        // 0b10.
        mViewFlags = (oldFlags & ~mask) | (flags & mask);
    }

    /**
     * Add title view.
     *
     * @param layoutId
     */
    public void addTitleView(int layoutId) {
        // attachToRoot is false, so the inflated view gets MarginLayoutParams from
        // generateLayoutParams but is added only by the overload below.
        addTitleView(LayoutInflater.from(mContext).inflate(layoutId, this, false));
    }

    /**
     * Add title view.
     *
     * @param titleView
     */
    public void addTitleView(View titleView) {
        // Any previous title view is dropped, because measuring and layout handle just one child.
        this.removeAllViews();
        // Null params are accepted. addView then uses generateDefaultLayoutParams, which yields
        // MarginLayoutParams.
        if (titleView.getLayoutParams() != null) {
            if (!(titleView.getLayoutParams() instanceof MarginLayoutParams))
                throw new IllegalArgumentException("the view can only set the MarginLayoutParams.");
        }
        this.addView(titleView);
    }

    /**
     * Enable title and menu overlay
     *
     * @param enableOverlay true,overlay enable
     */
    public void enableOverlay(boolean enableOverlay) {
        setFlag(enableOverlay ? OVERLAY_ENABLE : OVERLAY_DISABLE, OVERLAY_MASK);
        // The listener is called without a null check, so it must be set before overlay, show or
        // hide is used.
        onStateChangeListener.onChanged(mViewFlags, OVERLAY_MASK);
    }


    /**
     * Check whether overlay is enabled
     *
     * @return true if overlay is enabled, otherwise false
     */
    public boolean isOverlay() {
        return (mViewFlags & OVERLAY_MASK) == OVERLAY_ENABLE;
    }

    /**
     * Sets background transparent,default is 1,float number between 0 and 1,the closer value is to 1,the more opaque
     * the background of the bar is
     *
     * @param alpha the background alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // Example: alpha 0.5 gives 127 << 24 = 0x7f000000. Values outside 0..1 are not clamped,
        // and the shift keeps only the low 8 bits. So 1.5 gives 382, which becomes 0x7e000000.
        this.opacity = (int) (255 * alpha) << 24;
        // The stored RGB is kept and its own alpha byte is replaced by opacity.
        setBackgroundColor(opacity | (backgroundColor & 0x00ffffff));
    }

    /**
     * Add menu icon badge,set status to visible
     * @param enable true, enable,false,disable
     */
    public void enableMenuBadge(boolean enable) {
        menuBadgeEnable = enable;
        invalidate();
    }

    /**
     * Sets menu badge color,default is Color.RED
     * @param rgbColor color
     */
    public void setMenuBadgeColor(int rgbColor){
        menuBadgeColor = rgbColor;
    }

    /**
     * Sets background RGB color,alpha is decided by {@link #setBackgroundAlpha(float)}
     *
     * @param rgbColor the rgb color
     */
    public void setBackgroundRGBColor(int rgbColor) {
        // The result's alpha is opacity ANDed with rgbColor's alpha. With opacity 0x7f000000,
        // 0xff2196f3 gives 0x7f2196f3, but 0x2196f3 gives a fully transparent color.
        this.backgroundColor = (opacity | 0x00ffffff) & rgbColor;
        super.setBackgroundColor(this.backgroundColor);
    }

    /**
     * Hide this {@link NavigationBar}
     */
    public void hide() {
        // Visibility changes before the listener runs, so the host can drop the top margin for a
        // bar that is already gone.
        setVisibility(View.GONE);
        setFlag(HIDE, VISIBLE_MASK);
        onStateChangeListener.onChanged(mViewFlags, VISIBLE_MASK);
    }

    /**
     * Show this {@link NavigationBar}
     */
    public void show() {
        setVisibility(View.VISIBLE);
        setFlag(SHOW, VISIBLE_MASK);
        onStateChangeListener.onChanged(mViewFlags, VISIBLE_MASK);
    }


    /**
     * the visibility state of {@link NavigationBar}
     *
     * @return true stands for gone
     */
    public boolean isHide() {
        return (mViewFlags & VISIBLE_MASK) == HIDE;
    }

    /**
     * Set text of Home
     *
     * @param home home text
     */
    public void setHomeText(String home) {
        homeState = HOME_STATE_TEXT;
        mHomeText = home;
        applyHomeRect();
        invalidate();
    }

    /**
     * Set color of Home text
     */
    public void setHomeTextColor(int color) {
        // Colors set while home shows an icon are discarded, not kept for later text.
        if (homeState == HOME_STATE_TEXT) {
            mHomePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Set icon of Home
     *
     * @param resId home icon id in resource
     */
    public void setHomeIcon(int resId) {
        homeState = HOME_STATE_ICON;
        mHomeIcon = BitmapFactory.decodeResource(getResources(), resId);
        applyHomeRect();
        invalidate();
    }

    public void setHomeIcon(int resId, float padding) {
        homeState = HOME_STATE_ICON;
        mHomeIcon = BitmapFactory.decodeResource(getResources(), resId);
        // Padding is clamped to 0..45 dp and then converted to pixels.
        if (padding < 0)
            padding = 0;
        else if (padding > 45)
            padding = 45;
        homePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, mContext.getResources().getDisplayMetrics());
        applyHomeRect();
        invalidate();
    }

    /**
     * Set text on menu
     *
     * @param menu menu text
     */
    public void setMenuText(String menu) {
        menuState = MENU_STATE_TEXT;
        mMenuText = menu;
        applyMenuRect();
        invalidate();
    }

    /**
     * Set color of Menu text
     */
    public void setMenuTextColor(int color) {
        if (menuState == MENU_STATE_TEXT) {
            mMenuPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Set icon on menu
     *
     * @param resId menu icon id in resource
     */
    public void setMenuIcon(int resId) {
        menuState = MENU_STATE_ICON;
        mMenuIcon = BitmapFactory.decodeResource(getResources(), resId);
        applyMenuRect();
        invalidate();
    }


    /**
     * Set title text
     *
     * @param title title text
     */
    public void setTitleText(String title) {
        mTitleText = title;
        invalidate();
    }

    /**
     * Set color of title text
     *
     * @param color int color
     */
    public void setTitleTextColor(int color) {
        mTitlePaint.setColor(color);
        invalidate();
    }

    private void applyHomeRect() {
        switch (homeState) {
            case HOME_STATE_TEXT:
                if (mHomeText == null) mHomeText = "";
                Rect r = new Rect();
                mHomePaint.getTextBounds(mHomeText, 0, mHomeText.length(), r);
                // The touch area is text width plus padding on both sides. A 100 px wide text with
                // 26 px padding gives a 152 px area from the left edge.
                mHomeRect = new Rect(0, 0, r.right + (mDefaultHomePadding * 2), navigationBarSize);
                break;
            case HOME_STATE_ICON:
                mHomeRect = new Rect(0, 0, navigationBarSize, navigationBarSize);
                // A zero padding keeps the current homeIconRect. A padding set once therefore
                // stays, even through reset, until another positive value replaces it.
                if (homePadding > 0)
                    homeIconRect = new Rect(homePadding, homePadding, navigationBarSize - homePadding, navigationBarSize - homePadding);//reset the home  icon rect for diffrent icon padding
                // decodeResource can yield null. The touch rect is still set, but no icon is
                // scaled or drawn.
                if (mHomeIcon != null) {
                    // Fits the icon inside the square rect while keeping its aspect ratio. A
                    // 200x100 icon in a 68 px square becomes 68x34.
                    float homeIconProportion = (float) mHomeIcon.getWidth() / mHomeIcon.getHeight();
                    //set proportional to the icon that can be better displayed
                    int homeWidth = homeIconRect.right - homeIconRect.left;
                    int homeHeight = homeIconRect.bottom - homeIconRect.top;
                    if (homeIconProportion > 1) {
                        //width>height,so resize by width
                        homeHeight = (int) (homeWidth / homeIconProportion);
                    } else if (homeIconProportion < 1) {
                        homeWidth = (int) (homeHeight * homeIconProportion);
                    }
                    // The scaled bitmap replaces the decoded one. A later applyHomeRect without a
                    // new decode rescales this copy.
                    mHomeIcon = Bitmap.createScaledBitmap(mHomeIcon, homeWidth, homeHeight, true);
                }
                break;
        }
    }

    private void applyMenuRect() {
        switch (menuState) {
            case MENU_STATE_TEXT:
                if (mMenuText == null) mMenuText = "";
                Rect r = new Rect();
                mMenuPaint.getTextBounds(mMenuText, 0, mMenuText.length(), r);
                // Anchored at the right screen edge and growing leftwards by text width plus two
                // paddings.
                mMenuRect = new Rect(screenWidth - r.right - (menuPadding * 2), 0, screenWidth, navigationBarSize);
                break;
            case MENU_STATE_ICON:
                mMenuRect = new Rect(screenWidth - navigationBarSize, 0, screenWidth, navigationBarSize);
                if (mMenuIcon != null) {
                    // get icon's proportion,height or width
                    float menuIconProportion = (float) mMenuIcon.getWidth() / mMenuIcon.getHeight();
                    int menuWidth = menuIconRect.right - menuIconRect.left;
                    int menuHeight = menuIconRect.bottom - menuIconRect.top;
                    if (menuIconProportion > 1) {
                        menuHeight = (int) (menuWidth / menuIconProportion);
                    } else if (menuIconProportion < 1) {
                        menuWidth = (int) (menuHeight * menuIconProportion);
                    }
                    mMenuIcon = Bitmap.createScaledBitmap(mMenuIcon, menuWidth, menuHeight, true);
                }
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw home icon or text
        switch (homeState) {
            case HOME_STATE_TEXT:
                if (mHomeText != null) {
                    Paint.FontMetricsInt fontMetrics = mHomePaint.getFontMetricsInt();
                    // Centers the text box vertically. With a 120 px bar, top -45 and bottom 12,
                    // the baseline is (120 - 12 - 45) / 2 + 45 = 76.
                    int baseline = (navigationBarSize - fontMetrics.bottom + fontMetrics.top) / 2
                            - fontMetrics.top;//get the baseline value Y of Text
                    canvas.drawText(mHomeText, mDefaultHomePadding, baseline, mHomePaint);
                }
                break;
            case HOME_STATE_ICON:
                if (mHomeIcon != null) {
                    int left = homeIconRect.left;
                    int top = homeIconRect.top;
                    int homeWidth = homeIconRect.right - homeIconRect.left;
                    int homeHeight = homeIconRect.bottom - homeIconRect.top;
                    // A smaller scaled icon is centered in its slot. A 34 px wide icon in a 68 px
                    // slot moves right by 17.
                    if (mHomeIcon.getWidth() < homeWidth) {
                        //if bitmap can't fit left/right,make sure it will be draw on middle horizontal
                        left += (homeWidth - mHomeIcon.getWidth()) / 2;
                    }
                    if (mHomeIcon.getHeight() < homeHeight) {
                        top += (homeHeight - mHomeIcon.getHeight()) / 2;
                    }
                    canvas.drawBitmap(mHomeIcon, left, top, null);
                }
                break;
        }

        //draw menu icon or text
        switch (menuState) {
            case MENU_STATE_TEXT:
                // mMenuRect is null until a menu text or icon is set. Empty menu text draws
                // nothing.
                if (mMenuText != null && !"".equals(mMenuText) && mMenuRect != null) {
                    Paint.FontMetricsInt fontMetrics = mMenuPaint.getFontMetricsInt();
                    int baseline = (navigationBarSize - fontMetrics.bottom + fontMetrics.top) / 2
                            - fontMetrics.top;//get the baseline value Y of Text
                    canvas.drawText(mMenuText, mMenuRect.left + menuPadding, baseline, mMenuPaint);
                }
                break;
            case MENU_STATE_ICON:
                if (mMenuIcon != null && menuIconRect != null) {
                    int left = menuIconRect.left;
                    int top = menuIconRect.top;
                    int menuWidth = menuIconRect.right - menuIconRect.left;
                    int menuHeight = menuIconRect.bottom - menuIconRect.top;
                    if (mMenuIcon.getWidth() < menuWidth) {
                        left += (menuWidth - mMenuIcon.getWidth()) / 2;
                    }
                    if (mMenuIcon.getHeight() < menuHeight) {
                        top += (menuHeight - mMenuIcon.getHeight()) / 2;
                    }
                    canvas.drawBitmap(mMenuIcon, left, top, null);
                }
                break;
        }
        //draw menu badge
        if(menuBadgeEnable){
            mDefaultPaint.setColor(menuBadgeColor);
            // The badge is centered on the slot's right edge and lowered by one radius, so its top
            // meets the slot's top. It is drawn whether the menu shows text or an icon.
            canvas.drawCircle(menuIconRect.right,menuIconRect.top + menuBadgeRadius,menuBadgeRadius,mDefaultPaint);
        }

        //draw title text
        if (mTitleText != null && !"".equals(mTitleText)) {
            Paint.FontMetricsInt fontMetrics = mTitlePaint.getFontMetricsInt();
            int baseline = (navigationBarSize - fontMetrics.bottom + fontMetrics.top) / 2
                    - fontMetrics.top;//get the baseline value Y of Text
            Rect r = new Rect();
            // Bounds come from mMenuPaint. They match mTitlePaint only while both keep the text
            // size set in init.
            mMenuPaint.getTextBounds(mTitleText, 0, mTitleText.length(), r);
            // Centered on the screen width, not the view width. It is drawn in addition to any
            // title view.
            canvas.drawText(mTitleText, screenWidth / 2 - (r.right / 2), baseline, mTitlePaint);
        }


    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Every event is consumed so that ACTION_UP arrives. Only the up position is tested. Home
        // is checked first, so it wins where the two rects overlap. Each rect stays null until its
        // text or icon is set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.d(TAG, x + "," + y);
                if (mHomeRect != null && mHomeRect.contains((int) x, (int) y)) {
                    performHomeClick();
                } else if (mMenuRect != null && mMenuRect.contains((int) x, (int) y)) {
                    performMenuClick();
                }
                break;
        }
        return true;
    }


    private void performHomeClick() {
        if (mOnHomeClickListener != null)
            mOnHomeClickListener.onHomeClick();
    }

    private void performMenuClick() {
        if (mOnMenuClickListener != null)
            mOnMenuClickListener.onMenuClick();
    }

    /**
     * Set on home click listener.
     *
     * @param l the l
     */
    public void setOnHomeClickListener(OnHomeClickListener l) {
        mOnHomeClickListener = l;
    }

    /**
     * Set on menu click listener.
     *
     * @param l the l
     */
    public void setOnMenuClickListener(OnMenuClickListener l) {
        mOnMenuClickListener = l;
    }

    /**
     * The interface Menu click listener.
     */
    public interface OnMenuClickListener {
        void onMenuClick();
    }

    /**
     * The interface Home click listener.
     */
    public interface OnHomeClickListener {
        void onHomeClick();
    }

    /**
     * The interface State change listener.
     */
    interface OnStateChangeListener {

        /**
         * Callback when {@link NavigationBar} has be changed state.
         * mask is bit mask for current state,flags is new state {@link NavigationBar#mViewFlags}.
         *
         * @param flags
         * @param mask
         */
        void onChanged(int flags, int mask);
    }


}
