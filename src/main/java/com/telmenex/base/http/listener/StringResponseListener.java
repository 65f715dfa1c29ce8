/*
 * Converts a Volley string response with JsonResponseParser like the JSON listener does, but keeps
 * an empty body apart from a missing one.
 */
package com.telmenex.base.http.listener;

import com.android.volley.Response;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.parser.JsonResponseParser;

import java.lang.reflect.Type;

public class StringResponseListener extends BaseResponseListener implements Response.Listener<String>{

    // region members
    private Type responseType;
    // endregion

    // region methods
    public StringResponseListener(OnRequestCompletedListener completedListener, Type clazz)
    {
        super(completedListener);
        responseType = clazz;
    }

    @Override
    public void onResponse(String response) {
        if (listener != null){
            if (response == null){
                listener.completed(null);
            }else if (response.contentEquals("")){
                listener.completed("");
            }else{
                listener.completed(new JsonResponseParser().parse(response, responseType));
            }
        }
    }
    // endregion
}
