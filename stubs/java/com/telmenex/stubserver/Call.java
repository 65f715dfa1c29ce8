/* Stand-in server (not part of the app): one HTTP exchange, with the host, path, query, body and ticket cookie read out. */
package com.telmenex.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public static final Gson GSON = new Gson();

    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = exchange.getRequestHeaders().getFirst("Host");
        }
        if (h != null && h.contains(":")) {
            h = h.substring(0, h.indexOf(':'));
        }
        host = h;
        path = uri.getRawPath();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(name), decode(value));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        body = out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean is(String method, String host, String path) {
        return this.method.equalsIgnoreCase(method) && host.equals(this.host) && path.equals(this.path);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String bodyText() {
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> T bodyAs(Class<T> type) {
        return GSON.fromJson(bodyText(), type);
    }

    /** The value of the ticket cookie, or null. */
    public String ticket() {
        String cookie = header("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("ticket=")) {
                return part.substring("ticket=".length());
            }
        }
        return null;
    }

    public void json(Object answer) throws IOException {
        json(200, answer);
    }

    public void json(int status, Object answer) throws IOException {
        String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
        reply(status, "application/json; charset=utf-8", text.getBytes("UTF-8"));
    }

    /** Answers {"code": code, "msg": msg}. */
    public void codeMsg(int code, String msg) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        json(answer);
    }

    public void reply(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
