/*
 * Stand-in server (not part of the app): login, check code and password calls.
 * - POST app.installer.example /api/installer/login/ (form username, password) → LoginResponse shape
 * - GET app.fleetservice.example /api/sendcode/?phone=&type= → {code,msg}; keeps the code, sends no SMS
 * - GET app.fleetservice.example /api/checkcode/?phone=&code=&type= → {code,msg}
 * - GET app.fleet.example /api/json_account_update/?password= → {code,msg}; the ticket's account, or
 *   without a ticket the account whose phone code was verified last (forgot-password flow).
 */
package com.telmenex.stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class LoginApi extends Api {

    /** The user type login hands back for installer accounts. */
    public static final int INSTALLER_TYPE = 2;

    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Random random = new Random();
    private String lastVerifiedPhone;

    public LoginApi(StubServer server) {
        super(server);
    }

    /** The code last issued for this phone and type (what the SMS would carry), or null. */
    public synchronized String issuedCode(String phone, int type) {
        return issuedCodes.get(phone + "|" + type);
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (call.is("POST", "app.installer.example", "/api/installer/login/")) {
            login(call);
        } else if (call.is("GET", "app.fleetservice.example", "/api/sendcode/")) {
            sendCode(call);
        } else if (call.is("GET", "app.fleetservice.example", "/api/checkcode/")) {
            checkCode(call);
        } else if (call.is("GET", "app.fleet.example", "/api/json_account_update/")) {
            updatePassword(call);
        } else {
            return false;
        }
        return true;
    }

    private void login(Call call) throws IOException {
        Map<String, String> form = formOf(call.bodyText());
        StubServer.Account account = server.accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.get("password"))) {
            call.codeMsg(1, "账号或密码错误");
            return;
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", account.id);
        user.put("type", INSTALLER_TYPE);
        user.put("name", account.name);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("company", account.company);
        person.put("name", account.nickName);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "登录成功");
        answer.put("ticket", server.openSession(account));
        answer.put("user", user);
        answer.put("person", person);
        call.json(answer);
    }

    private void sendCode(Call call) throws IOException {
        String phone = call.query("phone");
        String type = call.query("type");
        if (phone == null || type == null || accountByPhone(phone) == null) {
            call.codeMsg(1, "该手机号未注册");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (this) {
            issuedCodes.put(phone + "|" + type, code);
        }
        call.codeMsg(0, "验证码已发送");
    }

    private void checkCode(Call call) throws IOException {
        String phone = call.query("phone");
        String code;
        synchronized (this) {
            code = issuedCodes.get(phone + "|" + call.query("type"));
        }
        if (code == null || !code.equals(call.query("code"))) {
            call.codeMsg(1, "验证码错误");
            return;
        }
        synchronized (this) {
            issuedCodes.remove(phone + "|" + call.query("type"));
            lastVerifiedPhone = phone;
        }
        call.codeMsg(0, "验证成功");
    }

    private void updatePassword(Call call) throws IOException {
        String password = call.query("password");
        StubServer.Account account = server.accountOf(call);
        boolean byVerifiedPhone = false;
        if (account == null) {
            account = lastVerifiedPhone == null ? null : accountByPhone(lastVerifiedPhone);
            byVerifiedPhone = true;
        }
        if (account == null) {
            call.codeMsg(1, "请先登录或验证手机号");
            return;
        }
        if (password == null || password.isEmpty()) {
            call.codeMsg(1, "密码不能为空");
            return;
        }
        account.password = password;
        if (byVerifiedPhone) {
            lastVerifiedPhone = null;
        }
        call.codeMsg(0, "修改成功");
    }

    private StubServer.Account accountByPhone(String phone) {
        for (StubServer.Account account : server.accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> formOf(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
