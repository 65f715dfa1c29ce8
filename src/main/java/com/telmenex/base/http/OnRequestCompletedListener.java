/*
 * Callback for a finished request's result, or null when RequestExecutor built no request.
 */
package com.telmenex.base.http;

public interface OnRequestCompletedListener<T> {
    void completed(T response);
}
