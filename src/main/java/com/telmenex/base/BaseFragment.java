package com.telmenex.base;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.base.umeng.UmengAnalyticsFragment;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;

/**
 * Base fragment that cancels its tagged Volley requests when stopped or hidden, shows one-time
 * guide layers, and forwards progress dialogs to the hosting BaseActivity.
 */
public class BaseFragment extends UmengAnalyticsFragment {

    /**
     * user must implement this interface to receive the event of 'onGuideLayerDismiss'
     */
    protected interface OnGuideLayerDismissListener {
        void onGuideLayerDismiss();
    }

    /**
     * A click anywhere on the layer content dismisses that layer and, if it is the newest one,
     * clears the field, so a later onStop does nothing more. It then notifies the listener if one
     * was given.
     */
    class GuideLayerDialogClickListener implements View.OnClickListener {

        private OnGuideLayerDismissListener listener;
        private Dialog dialog;

        public GuideLayerDialogClickListener(OnGuideLayerDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (guideLayerDialog == dialog) {
                guideLayerDialog = null;
            }

            if (listener != null) {
                listener.onGuideLayerDismiss();
            }
        }
    }

    private Dialog guideLayerDialog;

    @Override
    public void onStop() {
        super.onStop();
        // Requests are cancelled by this fragment's tag, so executors must be given the same tag
        // for this to reach them.
        VolleyManager.getInstance(getActivity()).cancelRequest(getTag());

        //移除指导层
        if (guideLayerDialog != null) {
            guideLayerDialog.dismiss();
        }
    }

    public void onAnalyticsEvent(String eventID) {
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), eventID);
    }

    /**
     * add a guide layer(dialog) for UI
     * one time for one guide layer, can't see this guide layer while run the same application next time
     * user must implement OnGuideLayerDismissListener interface to receive the event of 'onGuideLayerDismiss'
     * @param key, the key of this guide layer
     * @param contentViewId, the layer's layout id
     */
    protected void addGuideLayer(String key, int contentViewId, OnGuideLayerDismissListener listener) {
        try {
            if (shouldShowGuideLayer(key) == false) {
                return;
            }
            View contentView = LayoutInflater.from(getActivity()).inflate(contentViewId, null);
            GuideLayerDialogClickListener clickListener = new GuideLayerDialogClickListener(listener);
            contentView.setOnClickListener(clickListener);
            // If inflating or showing throws, the catch skips the flag write below, so the layer
            // is offered again next time.
            showGuideLayerDialog(contentView);
            clickListener.dialog = guideLayerDialog;
            //先插入, 保证设备上绝对不会反复调用
            SharePreferenceUtil.put(getActivity(), "dim_layer_" + key, "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add a guide layer(dialog) for UI
     * one time for one guide layer, can't see this guide layer while run the same application next time
     * user must implement OnGuideLayerDismissListener interface to receive the event of 'onGuideLayerDismiss'
     */
    protected void addGuideLayer(String key, View view, OnGuideLayerDismissListener listener) {
        try {
            if (shouldShowGuideLayer(key) == false) {
                return;
            }
            GuideLayerDialogClickListener clickListener = new GuideLayerDialogClickListener(listener);
            view.setOnClickListener(clickListener);
            showGuideLayerDialog(view);
            clickListener.dialog = guideLayerDialog;
            //先插入, 保证设备上绝对不会反复调用
            SharePreferenceUtil.put(getActivity(), "dim_layer_" + key, "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要显示指导层
     */
    private boolean shouldShowGuideLayer(String key) {
        // The layer is shown unless the stored value is exactly "true", so a missing key counts as
        // not yet shown. Key "tips" is stored as "dim_layer_tips".
        return "true".equals(SharePreferenceUtil.get(getActivity(), "dim_layer_" + key)) == false;
    }

    private void showGuideLayerDialog(View contentView) {
        // Each call overwrites the field, so onStop acts on the most recently shown layer; each
        // click listener keeps its own layer.
        guideLayerDialog = new Dialog(getActivity(), R.style.base_dim_layer_dialog_style);
        guideLayerDialog.setContentView(contentView);
        guideLayerDialog.show();
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(String message) {
        // The cast throws when the host is not a BaseActivity, or when the fragment is detached
        // and getActivity is null. The catch turns these calls into no-ops then.
        try {
            ((BaseActivity)getActivity()).showProgressDialog(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        try {
            ((BaseActivity)getActivity()).showProgressDialog(message, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            ((BaseActivity)getActivity()).dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // A hidden fragment drops its pending requests, the same as in onStop.
            VolleyManager.getInstance(getActivity()).cancelRequest(getTag());
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {

        // Clears earlier settings on the bar before this fragment's colours, title and menu are
        // applied.
        navigationBar.reset();

        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);

        String title = getTitle();
        // A null title is shown as empty text rather than passed on.
        navigationBar.setTitleText(title != null ? title : "");
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);

        navigationBar.setMenuTextColor(Constant.titleForegroundColor);
        String menuText = getMenu();
        navigationBar.setMenuText(menuText != null ? menuText : "");
    }

    /**
     * 由子类实现, 表明自己的导航栏标题; 为null, 单纯不显示而已, 不导致闪退
     */
    protected String getTitle() {
        // Defaults to empty text; subclasses override this to show a title.
        return "";
    }

    /**
     * 由子类实现, 表明自己的导航栏菜单; 为null, 单纯不显示而已, 不导致闪退
     */
    protected String getMenu() {
        return "";
    }
}
