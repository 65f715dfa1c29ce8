/*
 * Turns a successful Volley string response into an object of the stored Type through
 * JsonResponseParser and hands that object to the completion callback.
 */
package com.telmenex.base.http.listener;

import com.android.volley.Response;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.parser.JsonResponseParser;
import com.telmenex.constant.Util;

import java.lang.reflect.Type;

public class JsonStringResponseListener extends BaseResponseListener implements Response.Listener<String> {

    // region members
    private Type responseType;
    // endregion

    // region methods
    public JsonStringResponseListener(OnRequestCompletedListener completedListener, Type clazz)
    {
        super(completedListener);
        // Held as a Type rather than a Class so generic targets, such as a list of some record
        // type, can be given to Gson.
        responseType = clazz;
    }

    @Override
    public void onResponse(String response) {
        if (listener != null){
            // An empty body and a body that fails to parse both end up as completed(null), so the
            // callback cannot tell them apart.
            if (Util.isNullOrEmpty(response)){
                listener.completed(null);
            }else{
                listener.completed(new JsonResponseParser().parse(response, responseType));
            }
        }
    }
    // endregion
}
