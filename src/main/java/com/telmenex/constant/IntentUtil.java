package com.telmenex.constant;

import android.content.Intent;

public class IntentUtil {

    /**
     * Intent that lets the user pick one image from the gallery; the result's data is its Uri.
     */
    public static Intent getIntentForPickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }
}
