/*
 * Stand-in server (not part of the app): answers, on 127.0.0.1, for every host the app calls
 * (app.service.example, app.installer.example, app.fleet.example, app.fleetservice.example,
 * op.fleet.example, app.vehicles.example, app.vendor.example, app.vehicle-service.example).
 * The app reaches it through the JVM proxy setting (https.proxyHost / https.proxyPort): the proxy
 * answers CONNECT, ends TLS with a certificate made at start for those hosts (keytool, trusted
 * through javax.net.ssl.trustStore) and hands the plain request, whose Host header names the
 * host, to the HTTP side. Each part of the API lives in its own Api class;
 * all answers are computed from the in-memory state that the Api classes seed and change.
 *
 * Alone: mvn -q compile exec:java [-Dexec.args=PORT] (the https proxy on port 8080 by default)
 */
package com.telmenex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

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
    private ServerSocket tunnel;
    private final ExecutorService relays = Executors.newCachedThreadPool();
    private int ticketCounter;

    private static final String HOSTS = "app.service.example,app.installer.example,app.fleet.example,app.fleetservice.example,"
            + "op.fleet.example,app.vehicles.example,app.vendor.example,op.vendor.example,app.vehicle-service.example";
    private static final String STORE_PASSWORD = "stand-in";
    private static File keyStoreFile;
    private static SSLContext tls;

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
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        makeCertificate();
        tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        relays.execute(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    relays.execute(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    /** The port of the HTTP side, which only the proxy's relays reach. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of the https proxy, the one that start was given. */
    public int tlsPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdownNow();
        }
        try {
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException ignored) {
        }
        relays.shutdownNow();
    }

    /** Points the JVM's proxy settings at this server and makes its certificate trusted (the settings the app's HTTP clients follow). */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Once per JVM: a self-signed certificate for every host, made by the JDK's keytool. */
    private static synchronized void makeCertificate() throws IOException {
        if (tls != null) {
            return;
        }
        try {
            keyStoreFile = new File(Files.createTempDirectory("stand-in").toFile(), "stand-in.p12");
            keyStoreFile.deleteOnExit();
            keyStoreFile.getParentFile().deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in",
                    "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"), "-storetype", "PKCS12",
                    "-keystore", keyStoreFile.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            drain(keytool.getInputStream(), null);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            tls = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: answers CONNECT, ends TLS and copies the plain bytes to and from the HTTP side. */
    private void relay(Socket client) {
        try (Socket c = client; Socket plain = new Socket("127.0.0.1", port())) {
            InputStream in = c.getInputStream();
            for (int matched = 0; matched < 4; ) { // the CONNECT request ends with an empty line
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
            secure.setUseClientMode(false);
            relays.execute(() -> copy(secure, plain));
            copy(plain, secure);
        } catch (IOException ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            drain(from.getInputStream(), to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void clearProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Copies in to out (or drops it, with out null) until in ends. */
    private static void drain(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            if (out != null) {
                out.write(buffer, 0, n);
                out.flush();
            }
        }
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
        System.out.println("stand-in server: https proxy on 127.0.0.1:" + server.tlsPort() + ", trust store "
                + keyStoreFile + " (PKCS12, password " + STORE_PASSWORD + ")");
    }
}
