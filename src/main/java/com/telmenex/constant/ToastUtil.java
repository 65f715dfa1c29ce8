package com.telmenex.constant;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows msg briefly. A null msg shows nothing; so does a null context, e.g. the getActivity()
     * of a fragment that has already left.
     */
    public static void showShortToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
