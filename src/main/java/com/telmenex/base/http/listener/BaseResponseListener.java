/*
 * Base for the Volley callback adapters in this package: it stores the completion callback that
 * each subclass forwards its result to.
 */
package com.telmenex.base.http.listener;

import com.telmenex.base.http.OnRequestCompletedListener;

public class BaseResponseListener {

    // region members
    protected OnRequestCompletedListener listener;
    // endregion

    // region methods
    public BaseResponseListener(OnRequestCompletedListener completedListener)
    {
        // May be null; each subclass checks it before calling completed, so a listener built with
        // null simply drops the outcome.
        listener = completedListener;
    }
    // endregion
}
