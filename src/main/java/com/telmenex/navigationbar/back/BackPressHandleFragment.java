package com.telmenex.navigationbar.back;

import android.support.v4.app.Fragment;

/**
 * A fragment that is offered the system Back press before its activity handles it.
 */
public class BackPressHandleFragment extends Fragment {

    /**
     * @return true when this fragment consumed the Back press, false to let the activity handle it
     */
    public boolean onBackPressed() {
        return false;
    }
}
