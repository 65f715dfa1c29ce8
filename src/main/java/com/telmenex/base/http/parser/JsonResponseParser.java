/*
 * Deserializes JSON text with Gson into the given Type, returning null instead of throwing.
 */
package com.telmenex.base.http.parser;

import com.google.gson.Gson;
import com.telmenex.constant.Util;

import java.lang.reflect.Type;

public class JsonResponseParser extends ResponseParser{

    // region methods
    public JsonResponseParser()
    {
    }

    @Override
    public Object parse(String response, Type type) {
        Object result = null;
        // Any Gson exception is printed and swallowed, so malformed JSON yields null just as empty
        // input does.
        try {
            if (!Util.isNullOrEmpty(response)) {
                result = new Gson().fromJson(response, type);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    // endregion
}
