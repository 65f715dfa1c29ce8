/*
 * A dimmed overlay dialog that shows a guide once per layerName. A factory method stores the name
 * and either a view or a layout id. showAuto checks a shared-preference flag keyed "dim_layer_"
 * plus the name, sets the content, shows the dialog and then writes "true" to the flag, so later
 * calls for the same name do nothing. A touch that ends on the dialog without being consumed by
 * its content dismisses it.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.customwidget.R;

// 引导层，通过 showAuto() 显示，每个 layerName 只显示一次
public class GuideLayerDialog extends Dialog {

    private String layerName;
    private View view;
    private int viewID;

    public static GuideLayerDialog getInstance(Context context, String layerName, View view) {
        GuideLayerDialog guideLayerDialog = new GuideLayerDialog(context);
        guideLayerDialog.layerName = layerName;
        guideLayerDialog.view = view;
        return guideLayerDialog;
    }

    public static GuideLayerDialog getInstance(Context context, String layerName, int viewID) {
        GuideLayerDialog guideLayerDialog = new GuideLayerDialog(context);
        guideLayerDialog.layerName = layerName;
        guideLayerDialog.viewID = viewID;
        return guideLayerDialog;
    }

    private GuideLayerDialog(Context context) {
        super(context, R.style.dim_layer_dialog_style);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.dismiss();
        }
        return false;
    }

    // 该方法在需要显示的地方直接调用
    public void showAuto() {
        try {
            if (shouldShowGuideLayer()) {
                if (view != null) {
                    setContentView(view);
                } else if (viewID != 0) {
                    setContentView(viewID);
                }
                show();
                // The flag is written only after show returns, so an exception from setContentView
                // or show, which is swallowed below, leaves it unset and the guide can appear on a
                // later call.
                SharePreferenceUtil.put(getContext(), "dim_layer_" + layerName, "true");
            }
        } catch (Exception e) {
        }
    }

    // 检测
    private boolean shouldShowGuideLayer() {
        boolean result = false;
        try {
            if (!"true".equals(SharePreferenceUtil.get(getContext(), "dim_layer_" + layerName))) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

}
