/*
 * Wraps every subclass's content in a FrameLayout that stacks a content frame under a
 * NavigationBar drawn on top of it. The content frame starts with a top margin equal to the bar
 * height, so content begins below the bar. All setContentView calls are redirected into that
 * frame, which is found by its tag. The activity registers itself as the bar's state listener and
 * resets the frame's top margin on each overlay or visibility change. onNavigationBarShow runs
 * once the bar is attached, so subclasses can configure it there.
 */
package com.telmenex.navigationbar.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmenex.navigationbar.back.BackPressHandleActivity;

/**
 * the base activity of all {@link com.telmenex.navigationbar.base.NavigationBar}` activity
 */
public class NavigationBarActivity extends BackPressHandleActivity implements NavigationBar.OnStateChangeListener {
    private static String VIEW_TAG_ROOT = "root_view";
    private int navigationBarHeight;
    private NavigationBar navigationBar;
    private FrameLayout contentOfAbove;
    private ViewGroup.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 45 dp is converted to pixels for the current density; at density 2.0 this gives 90 px.
        // This value is computed here separately from the bar's own height, and it is used as the
        // content frame's top margin.
        navigationBarHeight = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentOfAbove = new FrameLayout(this);
        contentOfAbove.setLayoutParams(layoutParams);

        FrameLayout content = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams);
        params.setMargins(0, navigationBarHeight, 0, 0);
        // The tag is how setContentView, onStart and onChanged find this frame again through
        // findViewWithTag.
        content.setTag(VIEW_TAG_ROOT);
        contentOfAbove.addView(content, params);

        navigationBar = new NavigationBar(this);
        // This must be set before any call to enableOverlay, show, hide or reset, because those
        // call the listener directly.
        navigationBar.setOnStateChangeListener(this);
        navigationBar.setTag(NavigationBar.TAG);
        // The bar is added after the content frame, so FrameLayout draws it on top and it covers
        // content when the margin is zero.
        contentOfAbove.addView(navigationBar);
        //add the contentOfAbove view
        super.setContentView(contentOfAbove);
        //notify  hosting activity that to configure navigation bar
        onNavigationBarShow(navigationBar);
    }

    /**
     * DO NOT OVERRIDE NOR USE IT MANUALLY,if needed,pls override onNavigationBarShow
     *
     * @see #onNavigationBarShow(NavigationBar)
     */
    @Override
    public final void setContentView(int layoutResID) {
        ViewGroup vg = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        // The layout is inflated against the frame so its XML layout attributes resolve, but it is
        // not attached. It is then added with MATCH_PARENT params so it fills the frame.
        vg.addView(LayoutInflater.from(this).inflate(layoutResID, vg, false), layoutParams);
    }

    /**
     * DO NOT OVERRIDE NOR USE IT MANUALLY,if needed,pls override onNavigationBarShow
     *
     * @see #onNavigationBarShow(NavigationBar)
     */
    @Override
    public final void setContentView(View view) {
        ViewGroup vg = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        vg.addView(view, layoutParams);
    }

    /**
     * DO NOT OVERRIDE NOR USE IT MANUALLY,if needed,pls override onNavigationBarShow
     *
     * @see #onNavigationBarShow(NavigationBar)
     */
    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params passed in are not used; the view is always added with the shared MATCH_PARENT
        // params.
        ViewGroup vg = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        vg.addView(view, layoutParams);
    }


    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * called when {@link #navigationBar} is being built in hosting activity,and also been attached.
     * @param navigationBar new NavigationBar built
     */
    protected void onNavigationBarShow(NavigationBar navigationBar) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If overlay was enabled during onNavigationBarShow, the content frame drops its top
        // margin here, so content starts under the bar.
        if (navigationBar.isOverlay()) {
            ViewGroup vg = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vg.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            vg.setLayoutParams(params);
        }
    }

    @Override
    public void onChanged(int flags, int mask) {
        // mask says which flag changed. hide() arrives as VISIBLE_MASK and sets the margin to 0.
        // show() falls through to the overlay branch, which sets the margin to 0 if overlay is on
        // and to navigationBarHeight otherwise.
        switch (mask) {
            case NavigationBar.OVERLAY_MASK:
                ViewGroup vg = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
                // The current params are copied to keep width and height, then replaced with a new
                // object so the frame lays out again.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vg.getLayoutParams());
                if (navigationBar.isOverlay()) {
                    lp.setMargins(0, 0, 0, 0);
                    vg.setLayoutParams(lp);
                } else {
                    lp.setMargins(0, navigationBarHeight, 0, 0);
                    vg.setLayoutParams(lp);
                }
                break;
            case NavigationBar.VISIBLE_MASK:
                if(navigationBar.isHide()){
                    ViewGroup vgHide = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
                    FrameLayout.LayoutParams lpHide = new FrameLayout.LayoutParams(vgHide.getLayoutParams());
                    lpHide.setMargins(0, 0, 0, 0);
                    vgHide.setLayoutParams(lpHide);
                }else{
                    onChanged(flags,NavigationBar.OVERLAY_MASK);//resume the margin
                }
                break;
        }
    }





}
