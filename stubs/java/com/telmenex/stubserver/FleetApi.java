/*
 * Stand-in server (not part of the app): the fleet service calls (app.fleet.example, app.fleetservice.example,
 * op.fleet.example, app.vehicle-service.example), except the password and check code calls (LoginApi).
 * Each account has its own vehicles (dataSource 1) and VIP vehicles with owner and terminals; every vehicle
 * has a track of position reports (GPS coordinates, times in ms, mileage in metres), alarm settings and
 * fences. Daily reports, parking, trips and the safety index are worked out from that state.
 */
package com.telmenex.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FleetApi extends Api {

    public static class Report {
        public double latitude;
        public double longitude;
        public long datetime;
        public int direction;
        public int speed;
        public long mileage;

        Report(double latitude, double longitude, long datetime, int direction, int speed, long mileage) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.datetime = datetime;
            this.direction = direction;
            this.speed = speed;
            this.mileage = mileage;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("latitude", latitude);
            m.put("longitude", longitude);
            m.put("datetime", datetime);
            m.put("direction", direction);
            m.put("speed", speed);
            m.put("mileage", mileage / 1000);
            return m;
        }
    }

    public static class Fence {
        public int id;
        public int vehicle;
        public String name;
        public double latitude;
        public double longitude;
        public int radius;
    }

    public static class Vehicle {
        public int id;
        public int account;
        public boolean vip;
        public String plate;
        public String vin;
        public String engine;
        public String color = "";
        public long mileage;
        public long purchaseDate;
        public int brandId;
        public int typeId;
        public String ownerName;
        public String ownerPhone;
        public String ownerGender;
        public final Map<Integer, String> terminals = new LinkedHashMap<>();
        public final List<Report> reports = new ArrayList<>();
        /** The alarm rule as the app last put it (AlarmSetting JSON). */
        public JsonObject alarmRule = new JsonObject();
    }

    public static class Message {
        public int id;
        public int vehicle;
        public String text;
        public boolean dealt;
        public boolean byUser;
    }

    /** brand id → {name, icon}; vehicle type id → {brand id, serial, model}. */
    public final Map<Integer, String[]> brands = new LinkedHashMap<>();
    public final Map<Integer, Object[]> types = new LinkedHashMap<>();
    public final Map<Integer, Vehicle> vehicles = new LinkedHashMap<>();
    public final Map<Integer, Fence> fences = new LinkedHashMap<>();
    public final Map<Integer, Message> messages = new LinkedHashMap<>();
    /** alarm record id → read */
    public final Map<Integer, Boolean> records = new LinkedHashMap<>();
    /** account id → app settings as last sent */
    public final Map<Integer, Map<String, String>> appSettings = new LinkedHashMap<>();
    public final List<JsonObject> errorLogs = new ArrayList<>();
    /** vehicle ids whose position refresh was asked for */
    public final List<Integer> refreshRequests = new ArrayList<>();
    private final Object[][] cityRisks = {
            {1, "上海市", 120, 85, 72.5}, {2, "北京市", 150, 96, 70.0}, {3, "广州市", 180, 101, 66.0}};
    private final Object[][] areaRisks = {
            {1, "黄浦区", 12, 1}, {2, "浦东新区", 35, 1}, {3, "静安区", 9, 1}, {4, "朝阳区", 40, 2}, {5, "海淀区", 28, 2}};
    private int nextId = 1000;

    public FleetApi(StubServer server) {
        super(server);
        brands.put(1, new String[]{"大众", "https://app.vehicles.example/icon/1.png"});
        brands.put(2, new String[]{"丰田", "https://app.vehicles.example/icon/2.png"});
        types.put(11, new Object[]{1, "帕萨特", "2015款 1.8TSI"});
        types.put(21, new Object[]{2, "卡罗拉", "2016款 1.6L"});
        long now = System.currentTimeMillis();
        Vehicle own = vehicle(101, 1, false, "沪A12345", 1, 11, now);
        own.alarmRule.addProperty("defense_alarm", true);
        Vehicle vip = vehicle(201, 1, true, "沪B67890", 2, 21, now);
        vip.ownerName = "王先生";
        vip.ownerPhone = "13900000001";
        vip.ownerGender = "男";
        vip.color = "白色";
        vip.terminals.put(3001, "GT06-0001");
        Vehicle unbound = vehicle(202, 1, true, "沪C24680", 2, 21, now);
        unbound.ownerName = "李女士";
        unbound.ownerPhone = "13900000002";
        unbound.ownerGender = "女";
        vehicle(301, 2, false, "京A54321", 1, 11, now - 2 * 24 * 3600000L);
        for (int i = 1; i <= 3; i++) {
            Message m = new Message();
            m.id = i;
            m.vehicle = 201;
            m.text = i == 1 ? "车辆非法启动" : i == 2 ? "电瓶电压过低" : "车辆驶出围栏";
            messages.put(i, m);
            records.put(i, false);
        }
    }

    /** A vehicle with a track ending at end: 30 min east at 40 km/h, 20 min parked, 40 min north, 30 min parked. */
    private Vehicle vehicle(int id, int account, boolean vip, String plate, int brandId, int typeId, long end) {
        Vehicle v = new Vehicle();
        v.id = id;
        v.account = account;
        v.vip = vip;
        v.plate = plate;
        v.vin = "LSV" + plate.hashCode();
        v.engine = "E" + id;
        v.mileage = 12000;
        v.purchaseDate = end - 365L * 24 * 3600000;
        v.brandId = brandId;
        v.typeId = typeId;
        double lat = 31.2300, lng = 121.4600;
        long metres = v.mileage * 1000;
        long t = end - 119 * 60000L;
        int[][] legs = {{30, 90}, {20, -1}, {40, 0}, {30, -1}};
        for (int[] leg : legs) {
            for (int i = 0; i < leg[0]; i++, t += 60000) {
                boolean moving = leg[1] >= 0;
                v.reports.add(new Report(lat, lng, t, Math.max(leg[1], 0), moving ? 40 : 0, metres));
                if (moving) {
                    metres += 667;
                    if (leg[1] == 90) {
                        lng += 667 / (111320 * Math.cos(Math.toRadians(lat)));
                    } else {
                        lat += 667 / 110540.0;
                    }
                }
            }
        }
        vehicles.put(id, v);
        return v;
    }

    @Override
    public boolean handle(Call call) throws IOException {
        String host = call.host, path = call.path;
        if (!"app.fleet.example".equals(host) && !"app.fleetservice.example".equals(host)
                && !"op.fleet.example".equals(host) && !"app.vehicle-service.example".equals(host)) {
            return false;
        }
        if (path.equals("/api/json_account_update/") || path.equals("/api/sendcode/") || path.equals("/api/checkcode/")) {
            return false;
        }
        StubServer.Account account = server.accountOf(call);
        if (account == null) {
            Map<String, Object> denied = new LinkedHashMap<>();
            denied.put("code", 403);
            denied.put("msg", "请先登录");
            call.json(403, denied);
            return true;
        }
        Matcher m;
        if ((m = match("/api/vehicle/(\\d+)/location/(last|history|refresh)/", path)) != null && !host.equals("op.fleet.example")) {
            Vehicle v = own(account, m.group(1));
            if (v == null) {
                call.codeMsg(1, "车辆不存在");
            } else if (m.group(2).equals("last")) {
                lastLocation(call, v);
            } else if (m.group(2).equals("history")) {
                history(call, v);
            } else {
                Report last = v.reports.get(v.reports.size() - 1);
                v.reports.add(new Report(last.latitude, last.longitude, System.currentTimeMillis(), last.direction, 0, last.mileage));
                refreshRequests.add(v.id);
                call.codeMsg(0, "已通知车辆上报位置");
            }
        } else if ((m = match("/social/travel/(\\d+)/point/", path)) != null) {
            travelPoints(call, account, Integer.parseInt(m.group(1)));
        } else if (call.is("GET", "app.fleet.example", "/api/appset/")) {
            Map<String, String> settings = new LinkedHashMap<>(call.query);
            settings.remove("t");
            appSettings.put(account.id, settings);
            call.codeMsg(0, "设置成功");
        } else if (call.is("GET", "app.fleet.example", "/api/vehiclelist/")) {
            vehicleList(call, account);
        } else if ((m = match("/alarm/rule/(\\d+)/", path)) != null) {
            Vehicle v = own(account, m.group(1));
            if (v == null) {
                call.codeMsg(1, "车辆不存在");
            } else if (call.method.equals("PUT")) {
                v.alarmRule = call.bodyAs(JsonObject.class);
                v.alarmRule.addProperty("id", v.id);
                call.codeMsg(0, "保存成功");
            } else {
                JsonObject rule = v.alarmRule.deepCopy();
                rule.addProperty("id", v.id);
                call.json(rule);
            }
        } else if (call.is("GET", "app.fleet.example", "/alarm/fence/")) {
            List<Fence> list = new ArrayList<>();
            for (Fence f : fences.values()) {
                if (String.valueOf(f.vehicle).equals(call.query("vehicle_id")) && own(account, String.valueOf(f.vehicle)) != null) {
                    list.add(f);
                }
            }
            call.json(list);
        } else if (call.is("POST", "app.fleet.example", "/alarm/fence/")) {
            JsonObject body = call.bodyAs(JsonObject.class);
            if (own(account, body.get("vehicle_id").getAsString()) == null) {
                call.codeMsg(1, "车辆不存在");
                return true;
            }
            Fence f = Call.GSON.fromJson(body.get("fence"), Fence.class);
            f.id = ++nextId;
            f.vehicle = body.get("vehicle_id").getAsInt();
            fences.put(f.id, f);
            call.json(f);
        } else if ((m = match("/alarm/fence/(\\d+)/", path)) != null) {
            Fence f = fences.get(Integer.parseInt(m.group(1)));
            if (f == null || own(account, String.valueOf(f.vehicle)) == null) {
                call.codeMsg(1, "围栏不存在");
            } else if (call.method.equals("DELETE")) {
                fences.remove(f.id);
                call.reply(204, "application/json", new byte[0]);
            } else {
                Fence changed = call.bodyAs(Fence.class);
                changed.id = f.id;
                changed.vehicle = f.vehicle;
                fences.put(f.id, changed);
                call.json(changed);
            }
        } else if (call.is("GET", "app.fleet.example", "/alarm/report/")) {
            dailyReports(call, account);
        } else if (call.is("GET", "app.fleet.example", "/alarm/safetyindex/")) {
            safetyIndex(call, account);
        } else if (call.is("POST", "app.fleet.example", "/api/addvehicle/") || call.is("POST", "app.fleet.example", "/api/updatevehicle/")) {
            saveVehicle(call, account);
        } else if (call.is("POST", "app.fleet.example", "/alarm/message/deal/")) {
            JsonObject body = call.bodyAs(JsonObject.class);
            Message msg = messages.get(body.get("message_id").getAsInt());
            if (msg == null || own(account, String.valueOf(msg.vehicle)) == null) {
                call.codeMsg(1, "消息不存在");
            } else {
                msg.dealt = true;
                msg.byUser = body.get("by_user").getAsBoolean();
                call.codeMsg(0, "已处理");
            }
        } else if ((m = match("/alarm/record/(\\d+)/", path)) != null && call.method.equals("PUT")) {
            Integer id = Integer.parseInt(m.group(1));
            if (!records.containsKey(id)) {
                call.codeMsg(1, "记录不存在");
            } else {
                records.put(id, true);
                call.codeMsg(0, "已读");
            }
        } else if (call.is("POST", "op.fleet.example", "/ts/error/")) {
            JsonObject log = call.bodyAs(JsonObject.class);
            log.addProperty("account", account.name);
            errorLogs.add(log);
            call.codeMsg(0, "已记录");
        } else {
            return false;
        }
        return true;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** The account's vehicle with that id, or null. */
    private Vehicle own(StubServer.Account account, String id) {
        Vehicle v;
        try {
            v = vehicles.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return v != null && v.account == account.id ? v : null;
    }

    private void lastLocation(Call call, Vehicle v) throws IOException {
        Report last = v.reports.get(v.reports.size() - 1);
        boolean online = System.currentTimeMillis() - last.datetime < 10 * 60000L;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("report", last.json());
        data.put("is_online", online);
        data.put("is_position", true);
        data.put("is_valid", true);
        data.put("last_position_time", last.datetime);
        call.json(ok(data));
    }

    private void history(Call call, Vehicle v) throws IOException {
        long start = Long.parseLong(call.query("start_time")), end = Long.parseLong(call.query("end_time"));
        List<Object> normal = new ArrayList<>(), parking = new ArrayList<>();
        for (List<Report> run : runs(v, false)) {
            if (run.get(0).datetime <= end && run.get(run.size() - 1).datetime >= start) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("report", run.get(0).json());
                p.put("start_parking_time", run.get(0).datetime);
                p.put("end_parking_time", run.get(run.size() - 1).datetime);
                parking.add(p);
            }
        }
        for (Report r : v.reports) {
            if (r.speed > 0 && r.datetime >= start && r.datetime <= end) {
                normal.add(r.json());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("normal_reports", normal);
        data.put("parking_reports", parking);
        call.json(ok(data));
    }

    /** The vehicle's runs of moving (or of parked) reports, in time order. */
    private static List<List<Report>> runs(Vehicle v, boolean moving) {
        List<List<Report>> runs = new ArrayList<>();
        List<Report> run = null;
        for (Report r : v.reports) {
            if ((r.speed > 0) == moving) {
                if (run == null) {
                    run = new ArrayList<>();
                    runs.add(run);
                }
                run.add(r);
            } else {
                run = null;
            }
        }
        return runs;
    }

    /** Trip id = vehicle id * 100 + number of the vehicle's driving run (from 1). */
    private void travelPoints(Call call, StubServer.Account account, int travelId) throws IOException {
        Vehicle v = own(account, String.valueOf(travelId / 100));
        List<List<Report>> trips = v == null ? new ArrayList<List<Report>>() : runs(v, true);
        int n = travelId % 100;
        if (n < 1 || n > trips.size()) {
            call.json(404, "[]");
            return;
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Report r : trips.get(n - 1)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("latitude", r.latitude);
            p.put("longitude", r.longitude);
            points.add(p);
        }
        call.json(points);
    }

    private void vehicleList(Call call, StubServer.Account account) throws IOException {
        String query = call.query("query");
        List<Object> data = new ArrayList<>(), vipData = new ArrayList<>();
        for (Vehicle v : vehicles.values()) {
            if (v.account != account.id) {
                continue;
            }
            if (v.vip && (query == null || v.plate.contains(query) || v.vin.contains(query) || v.ownerName.contains(query))) {
                vipData.add(vipJson(v));
            } else if (!v.vip && query == null) {
                Map<String, Object> m = basics(v);
                Map<String, Object> brand = new LinkedHashMap<>();
                brand.put("id", v.brandId);
                brand.put("name", brands.get(v.brandId)[0]);
                brand.put("icon", brands.get(v.brandId)[1]);
                m.put("brand", brand);
                Object[] type = types.get(v.typeId);
                if (type != null) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("id", v.typeId);
                    t.put("serial", type[1]);
                    t.put("model", type[2]);
                    m.put("vehicletype", t);
                }
                data.add(m);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "成功");
        if (query == null) {
            answer.put("data", data);
            answer.put("vip_data", vipData);
        } else {
            int number = Math.max(1, Integer.parseInt(call.query("number")));
            int from = Math.max(0, Integer.parseInt(call.query("page")) - 1) * number;
            answer.put("data", vipData.subList(Math.min(from, vipData.size()), Math.min(from + number, vipData.size())));
        }
        call.json(answer);
    }

    private Map<String, Object> basics(Vehicle v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("plate_number", v.plate);
        m.put("vin", v.vin);
        m.put("engine_number", v.engine);
        m.put("mileage", v.mileage);
        m.put("purchase_date", v.purchaseDate);
        return m;
    }

    private Map<String, Object> vipJson(Vehicle v) {
        Map<String, Object> m = basics(v);
        m.put("color", v.color);
        Object[] type = types.get(v.typeId);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", v.typeId);
        t.put("brand_id", type[0]);
        t.put("brand", brands.get((Integer) type[0])[0]);
        t.put("icon", brands.get((Integer) type[0])[1]);
        t.put("serial", type[1]);
        t.put("model", type[2]);
        m.put("vehicle_type", t);
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("id", v.id + 400);
        owner.put("name", v.ownerName);
        owner.put("phone", v.ownerPhone);
        owner.put("gender", v.ownerGender);
        m.put("vehicle_owner", owner);
        List<Object> terminals = new ArrayList<>();
        for (Map.Entry<Integer, String> e : v.terminals.entrySet()) {
            Map<String, Object> term = new LinkedHashMap<>();
            term.put("id", e.getKey());
            term.put("name", e.getValue());
            terminals.add(term);
        }
        m.put("terminals", terminals);
        return m;
    }

    /** One row per day from begin_date to end_date: kilometres, seconds driven and average km/h of that day. */
    private void dailyReports(Call call, StubServer.Account account) throws IOException {
        Vehicle v = own(account, call.query("vehicle_id"));
        if (v == null) {
            call.codeMsg(1, "车辆不存在");
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<Object> rows = new ArrayList<>();
        try {
            long end = day.parse(call.query("end_date")).getTime();
            for (long d = day.parse(call.query("begin_date")).getTime(); d <= end; d += 24 * 3600000L) {
                String date = day.format(new Date(d));
                long first = -1, last = -1, seconds = 0;
                for (Report r : v.reports) {
                    if (day.format(new Date(r.datetime)).equals(date)) {
                        first = first < 0 ? r.mileage : first;
                        last = r.mileage;
                        seconds += r.speed > 0 ? 60 : 0;
                    }
                }
                int km = first < 0 ? 0 : (int) ((last - first) / 1000);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("intraday_date", date);
                row.put("intraday_mileage", km);
                row.put("drive_seconds", seconds);
                row.put("average_speed", seconds == 0 ? 0 : Math.round(km * 3600.0 / seconds));
                rows.add(row);
            }
        } catch (Exception e) {
            call.codeMsg(1, "日期格式错误");
            return;
        }
        call.json(ok(rows));
    }

    /** The vehicle's index grows with its fences and the alarms turned on; the city lists come from the seed. */
    private void safetyIndex(Call call, StubServer.Account account) throws IOException {
        String id = call.query("vehicle") != null ? call.query("vehicle") : call.query("normal_vehicle");
        Vehicle v = own(account, id);
        if (v == null) {
            call.codeMsg(1, "车辆不存在");
            return;
        }
        boolean fenced = false;
        for (Fence f : fences.values()) {
            fenced |= f.vehicle == v.id;
        }
        int index = 40 + (fenced ? 20 : 0);
        for (String alarm : new String[]{"defense_alarm", "launch_alarm", "battery_alarm", "crash_alarm"}) {
            index += v.alarmRule.has(alarm) && v.alarmRule.get(alarm).getAsBoolean() ? 10 : 0;
        }
        Map<String, Object> risk = new LinkedHashMap<>();
        risk.put("electronic_guard_against_theft", fenced || (v.alarmRule.has("defense_alarm") && v.alarmRule.get("defense_alarm").getAsBoolean()));
        risk.put("safety_level", index >= 80 ? "高" : index >= 60 ? "中" : "低");
        risk.put("vehicle_index", index);
        risk.put("demand", index < 60);
        List<Object> cities = new ArrayList<>(), areas = new ArrayList<>();
        double average = 0;
        int cityId = 0;
        for (Object[] c : cityRisks) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", c[0]);
            row.put("city", c[1]);
            row.put("stolen_number", c[2]);
            row.put("find_number", c[3]);
            row.put("average_index", c[4]);
            row.put("picture", "");
            cities.add(row);
            if (c[1].equals(call.query("city"))) {
                cityId = (Integer) c[0];
                average = (Double) c[4];
            }
        }
        for (Object[] a : areaRisks) {
            if (a[3].equals(cityId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", a[0]);
                row.put("name", a[1]);
                row.put("stolen_number", a[2]);
                row.put("cityrisk", a[3]);
                areas.add(row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("average_index", average);
        answer.put("safety_index", index);
        answer.put("vehicle_risk", risk);
        answer.put("city_risk", cities);
        answer.put("area_risk", areas);
        call.json(answer);
    }

    /** Adds (no id) or updates (id) one of the account's own vehicles. */
    private void saveVehicle(Call call, StubServer.Account account) throws IOException {
        JsonObject body = call.bodyAs(JsonObject.class);
        boolean add = call.path.equals("/api/addvehicle/");
        Vehicle v = add ? null : own(account, body.has("id") ? body.get("id").getAsString() : "");
        String plate = body.has("plate_number") ? body.get("plate_number").getAsString().trim() : "";
        int brand = body.has("brand") ? body.get("brand").getAsInt() : 0;
        if (!add && v == null) {
            call.codeMsg(1, "车辆不存在");
            return;
        }
        if (plate.isEmpty()) {
            call.codeMsg(1, "车牌号不能为空");
            return;
        }
        if (!brands.containsKey(brand)) {
            call.codeMsg(1, "品牌不存在");
            return;
        }
        for (Vehicle other : vehicles.values()) {
            if (other != v && other.plate.equals(plate)) {
                call.codeMsg(1, "车牌号已存在");
                return;
            }
        }
        if (add) {
            v = new Vehicle();
            v.id = ++nextId;
            v.account = account.id;
            Report start = vehicles.get(101).reports.get(0);
            v.reports.add(new Report(start.latitude, start.longitude, System.currentTimeMillis(), 0, 0, 0));
            vehicles.put(v.id, v);
        }
        v.plate = plate;
        v.brandId = brand;
        v.typeId = body.has("vehicletype") ? body.get("vehicletype").getAsInt() : 0;
        v.vin = body.has("vin") ? body.get("vin").getAsString() : "";
        v.engine = body.has("engine_number") ? body.get("engine_number").getAsString() : "";
        v.mileage = body.has("mileage") ? body.get("mileage").getAsLong() : 0;
        v.purchaseDate = body.has("purchase_date") ? body.get("purchase_date").getAsLong() : 0;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", add ? "添加成功" : "修改成功");
        if (add) {
            answer.put("id", v.id);
        }
        call.json(answer);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }
}
