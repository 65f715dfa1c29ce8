/*
 * Checks the ticket-carrying GET and POST executors end to end against a local echo server. setUp
 * adds TicketEchoApi to the rule's server, opens a session for one account and stores its ticket
 * in Preference. Because the echoed account must match that account, the executors must send this
 * ticket as the cookie. Each test starts one request with the shared listener; await then waits
 * until the listener has fired and returns the parsed answer. The echo lets each test confirm the
 * method, the account resolved from the cookie, and the query or body that arrived.
 */
package com.telmenex.base.http;

import android.content.Context;

import com.telmenex.base.Preference;
import com.telmenex.base.http.executor.GetWithTicketExecutor;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.stubserver.Api;
import com.telmenex.stubserver.Call;
import com.telmenex.stubserver.StubServer;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class TicketExecutorTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** What the test Api saw, as it answers it. */
    public static class Echo {
        /**
         * Field names match the keys of the answer map, so the JSON reply parses straight into
         * this class; the POST test also sends an instance as the request body.
         */
        String method;
        String account;
        String remark;
        String body;
    }

    /**
     * Test-only part of the stand-in for the app's ticket URLs: knows one ticket (7), answers 500
     * for any other, and echoes back what reached it, with the account of the ticket cookie.
     */
    static class TicketEchoApi extends Api {
        private final Set<Integer> tickets = new HashSet<>();
        /**
         * Group 1 is the ticket number and the action must be refuse or update; matches() requires
         * the whole path to fit the pattern.
         */
        private final Pattern path = Pattern.compile("/api/installer/ticket/(\\d+)/(refuse|update)/");

        TicketEchoApi(StubServer server) {
            super(server);
            tickets.add(7);
        }

        @Override
        public boolean handle(Call call) throws IOException {
            Matcher m = path.matcher(call.path);
            // Returning false means this Api does not take the call, for any other host or path.
            if (!"app.service.example".equals(call.host) || !m.matches()) {
                return false;
            }
            // Ticket 99 in serverErrorHandsListenerNull takes this branch and gets a 500.
            if (!tickets.contains(Integer.parseInt(m.group(1)))) {
                call.reply(500, "text/plain", ("no ticket " + m.group(1)).getBytes("UTF-8"));
                return true;
            }
            StubServer.Account account = server.accountOf(call);
            Map<String, Object> answer = new HashMap<>();
            answer.put("method", call.method);
            // accountOf may give null. The echo then carries a null account, and the account
            // assertions fail.
            answer.put("account", account == null ? null : account.name);
            answer.put("remark", call.query("remark"));
            answer.put("body", call.bodyText());
            call.json(answer);
            return true;
        }
    }

    private Context ctx;
    /**
     * The listener writes these on the executor's callback thread and the test thread reads them,
     * hence atomics. response is set before done, so await never sees done without the answer.
     */
    private final AtomicBoolean done = new AtomicBoolean();
    private final AtomicReference<Object> response = new AtomicReference<>();
    private final OnRequestCompletedListener listener = new OnRequestCompletedListener() {
        @Override
        public void completed(Object r) {
            response.set(r);
            done.set(true);
        }
    };

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        standIn.server.addApi(new TicketEchoApi(standIn.server));
        // The returned ticket is what the server later maps back to this account when it sees the
        // cookie.
        String ticket = standIn.server.openSession(standIn.server.accounts.get("13800000001"));
        Preference.getInstance(ctx).setTicketToken(ticket);
    }

    private Object await() throws Exception {
        StandIn.waitFor(() -> done.get());
        return response.get();
    }

    @Test
    public void getWithTicketReachesServerWithCookieAndParsesAnswer() throws Exception {
        new GetWithTicketExecutor().setContext(ctx)
                .setUrl("https://app.service.example/api/installer/ticket/7/refuse/?remark=" + URLEncoder.encode("客户取消", "UTF-8"))
                .setResponseType(Echo.class).setTag("t").setListener(listener).execute();

        Echo echo = (Echo) await();
        assertEquals("GET", echo.method);
        assertEquals("13800000001", echo.account);
        // The remark was URL-encoded in the URL and must arrive decoded, which shows the query
        // passed through the executor unchanged.
        assertEquals("客户取消", echo.remark);
    }

    @Test
    public void postWithTicketSendsJsonBodyWithCookie() throws Exception {
        Echo request = new Echo();
        request.remark = "换装";
        new PostWithTicketExecutor().setContext(ctx)
                .setUrl("https://app.service.example/api/installer/ticket/7/update/")
                .setRequest(request).setResponseType(Echo.class).setTag("t").setListener(listener).execute();

        Echo echo = (Echo) await();
        assertEquals("POST", echo.method);
        assertEquals("13800000001", echo.account);
        // Only remark is set on the request, so the expected body shows that null fields are left
        // out of the JSON.
        assertEquals("{\"remark\":\"换装\"}", echo.body);
    }

    @Test
    public void serverErrorHandsListenerNull() throws Exception {
        new GetWithTicketExecutor().setContext(ctx)
                .setUrl("https://app.service.example/api/installer/ticket/99/refuse/?remark=x")
                .setResponseType(Echo.class).setTag("t").setListener(listener).execute();

        // A 500 still completes the request: the listener fires with null instead of never being
        // called, which is why done is checked as well.
        assertNull(await());
        assertTrue(done.get());
    }
}
