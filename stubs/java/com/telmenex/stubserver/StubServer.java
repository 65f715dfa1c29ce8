/*
 * Stand-in server (not part of the app): answers, on 127.0.0.1, for every host the app calls
 * (app.service.example, app.installer.example, app.fleet.example, app.fleetservice.example,
 * op.fleet.example, app.vehicles.example, app.vendor.example, app.vehicle-service.example).
 * The app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort), so the
 * absolute request URI still names the host. Each part of the API lives in its own Api class;
 * all answers are computed from the in-memory state that the Api classes seed and change.
 *
 * Alone: mvn -q compile exec:java [-Dexec.args=PORT] (port 8080 by default)
 */
package com.telmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One account of the stand-in: login name, password and what login hands back. */
    public static class Account {
        public final int id;
        public final String name;
        public String password;
        public final String nickName;
        public final String company;
        public final String phone;

        public Account(int id, String name, String password, String nickName, String company, String phone) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.nickName = nickName;
            this.company = company;
            this.phone = phone;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** ticket cookie value → account */
    public final Map<String, Account> sessions = new HashMap<>();
    private final List<Api> apis = new ArrayList<>();
    private HttpServer http;
    private int ticketCounter;

    public StubServer() {
        addAccount(new Account(1, "13800000001", "123456", "张工", "泰美讯安装服务部", "13800000001"));
        addAccount(new Account(2, "13800000002", "654321", "李工", "泰美讯安装服务部", "13800000002"));
        apis.add(new LoginApi(this));
        apis.add(new TicketApi(this));
        apis.add(new VehicleTypeApi(this));
        apis.add(new FleetApi(this));
        apis.add(new UpdateApi(this));
    }

    public void addAccount(Account account) {
        accounts.put(account.name, account);
    }

    /** Puts an extra Api in front of the others, so it is asked first (used by tests). */
    public synchronized void addApi(Api api) {
        apis.add(0, api);
    }

    public <T extends Api> T api(Class<T> type) {
        for (Api api : apis) {
            if (type.isInstance(api)) {
                return type.cast(api);
            }
        }
        return null;
    }

    /** Opens a new session for the account and returns its ticket. */
    public synchronized String openSession(Account account) {
        String ticket = "t" + (++ticketCounter) + "x" + Long.toHexString(System.nanoTime());
        sessions.put(ticket, account);
        return ticket;
    }

    /** The account whose ticket the call carries, or null. */
    public Account accountOf(Call call) {
        String ticket = call.ticket();
        return ticket == null ? null : sessions.get(ticket);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    /** Points the JVM's http proxy at this server (the setting the app's HTTP clients follow). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            synchronized (this) {
                for (Api api : apis) {
                    if (api.handle(call)) {
                        return;
                    }
                }
            }
            call.reply(404, "text/plain", ("no route " + call.method + " " + call.host + call.path).getBytes("UTF-8"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            call.reply(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer().start(port);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }
}
