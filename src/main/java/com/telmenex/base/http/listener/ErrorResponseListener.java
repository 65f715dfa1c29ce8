/*
 * Adapts Volley's error callback to the shared completion callback, reporting every failed request
 * as a null result.
 */
package com.telmenex.base.http.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telmenex.base.http.OnRequestCompletedListener;

public class ErrorResponseListener extends BaseResponseListener implements Response.ErrorListener{

    // region methods
    public ErrorResponseListener(OnRequestCompletedListener completedListener)
    {
        super(completedListener);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError itself is never passed on, so callers see a failed request exactly as
        // they see an empty or unparseable body from the JSON listener.
        if (listener != null){
            listener.completed(null);
        }
    }
    // endregion
}
