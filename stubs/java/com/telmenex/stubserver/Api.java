/* Stand-in server (not part of the app): one part of the stand-in's API; see StubServer. */
package com.telmenex.stubserver;

import java.io.IOException;

public abstract class Api {
    protected final StubServer server;

    protected Api(StubServer server) {
        this.server = server;
    }

    /** Answers the call and returns true when it is this part's, else returns false. */
    public abstract boolean handle(Call call) throws IOException;
}
