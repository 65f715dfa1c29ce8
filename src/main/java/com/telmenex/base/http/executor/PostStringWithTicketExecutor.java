/*
 * Uses the request object's toString() as the POST body instead of its Gson JSON.
 */
package com.telmenex.base.http.executor;

public class PostStringWithTicketExecutor extends PostWithTicketExecutor {

    public PostStringWithTicketExecutor() {}

    @Override
    public String getPostString() {
        return request.toString();
    }

}
