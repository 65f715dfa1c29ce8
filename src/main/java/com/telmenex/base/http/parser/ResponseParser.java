/*
 * Base parser contract: parse turns response text into an object of a given Type.
 */
package com.telmenex.base.http.parser;

import java.lang.reflect.Type;

public abstract class ResponseParser {

    // region methods
    public ResponseParser()
    {

    }

    /**
     * The default yields null; JsonResponseParser overrides it.
     */
    public Object parse(String response, Type type)
    {
        return null;
    }
    // endregion
}
