/*
 * Stand-in server (not part of the app): the installer's tickets, contracts, terminals, SIMs and
 * photos on app.service.example, as TicketService calls them. Every call but the contract list
 * needs the ticket cookie of a session (server.openSession); without one, or with an unknown one,
 * the answer is {"code":2,"msg":"请先登录"}. All answers are computed from the state below.
 *
 * Endpoints (types: 0 install, 1 repair, 2 remove; times in epoch seconds):
 * - GET  /api/installer/ticket/?type=0|1|2      → {code,msg,tickets:[{id,type,need_check,company_name,
 *        vehicle_owner,reservation_time,reservation_address,vin,plate_number}]}: the account's open
 *        tickets (no type: all)
 * - GET  /api/installer/ticket/<id>/            → TicketDetail: {code,msg,ticket,vehicle,vehicle_owner,
 *        install_ticket | repair_ticket | dismantle_ticket, terminals}
 * - POST /api/installer/ticket/add/install/     {contract,name,phone1,vehicle_type,vin,gender} → {code,msg,id}:
 *        a new open install ticket ordering the contract's terminals
 * - POST /api/installer/ticket/<id>/update/     install {install_time,install_address,latitude,longitude,
 *        vehicle,terminals:[{id,location,sims:[{id}]}]} (terminals and SIMs come from the installer's
 *        free ones; first SIM is the 2G card, a second one the 3G card) | repair {repair_time,
 *        repair_address,latitude,longitude,vehicle,repair_list:[{repair_type,terminal_id,new_terminal_id,
 *        new_install_location,sim_replace_list:[{sim_id,new_sim_id}]}]} | remove {remove_time,
 *        remove_address,latitude,longitude,remove_terminals:[id],vehicle} → {code,msg}; the ticket then
 *        needs checking (need_check true)
 * - GET  /api/installer/check/?ticket_id=       → {code,msg}: code 0 when the stored ticket is complete
 *        (install: info in, terminals as ordered, photos VIN + vehicle type + per terminal id /
 *        install location / wiring (no wiring for k2); repair: repairs in, a repair photo per repair;
 *        remove: removal in); the ticket is then done and leaves the list; else code 1 and the reason
 * - GET  /api/installer/ticket/<id>/refuse/?remark= → {code,msg}: sends the ticket back (leaves the list)
 * - POST /api/installer/ticket/<id>/replace/    {replace_list:[{type 0 terminal / 1 SIM / 2 location,
 *        terminal_id,new_terminal_id,new_install_location,sim_id,new_sim_id}]} → {code,msg}; a SIM entry
 *        may leave terminal_id 0 (the app does): its sim_id names the card
 * - POST /api/json_vehicles_photo/              {tickets_photos:[{id,images:[{time,type,terminal_id,
 *        terminal_photo_type,raw_data(Base64 JPEG)}]}]} → {code,msg,count}; image types 0 VIN,
 *        1 vehicle type, 2 terminal (photo type 1 id / 2 wiring / 3 install location), 3 repair, 4 other
 * - GET  /api/installer/contract/k3k6/          → {code,data:[{id,name}]} (public: the app sends no cookie)
 * - GET  /api/getTerminalByInstaller/           → {code,data:[{id,model,terminal_name}]}: free terminals
 * - GET  /api/getSimByInstaller/                → {code,data:[{id,iccid,phone}]}: free SIMs
 * - GET  /api/userinfo/                         → {code,data:{nick_name}}
 *
 * Seed data (all tickets open; need_check false unless said):
 * Contracts: 1 "K3标准安装合同" (k3×1), 2 "K6双卡安装合同" (k6×1), 3 "K3+K6组合安装合同" (k3×1, k6×1).
 * Install locations of every vehicle: 1 前挡风玻璃下 (k2,k3,k6), 2 仪表台内 (k2,k3,k6), 3 后备箱 (k6).
 * Account 13800000001 (id 1):
 *   101 INSTALL contract 1, nothing filled in yet.
 *   102 INSTALL contract 3, need_check, complete (k3 5011 + k6 5012 installed, all photos) → check succeeds.
 *   103 INSTALL contract 1, need_check, k3 5013 installed, wiring photo missing → check fails.
 *   201 REPAIR, vehicle has k3 5021 (2G SIM 6021), k6 5022 (2G 6022, 3G 6023) and k2 502 (SIM 6020).
 *   202 REPAIR, need_check, repair of 5024 in with its photo → check succeeds.
 *   301 REMOVE, vehicle has k3 5031 (SIM 6031) and k2 5032 (SIM 6032).
 *   302 REMOVE, need_check, removal of 5033 in → check succeeds.
 *   Free terminals: 5001 k3, 5002 k3, 5003 k6, 5004 k2. Free SIMs: 6001..6005.
 * Account 13800000002 (id 2):
 *   111 INSTALL contract 2; 211 REPAIR (k3 5121, SIM 6121); 311 REMOVE (k3 5131, SIM 6131).
 *   Free terminals: 5101 k3, 5102 k6. Free SIMs: 6101, 6102.
 */
package com.telmenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketApi extends Api {

    public static final String HOST = "app.service.example";
    public static final int INSTALL = 0;
    public static final int REPAIR = 1;
    public static final int REMOVE = 2;

    /** Image types of the photo upload. */
    public static final int PHOTO_VIN = 0;
    public static final int PHOTO_VEHICLE_TYPE = 1;
    public static final int PHOTO_TERMINAL = 2;
    public static final int PHOTO_REPAIR = 3;
    /** Terminal photo types. */
    public static final int TERMINAL_ID = 1;
    public static final int WIRING = 2;
    public static final int INSTALL_LOCATION = 3;

    private static final String[] LOCATION_NAMES = {"前挡风玻璃下", "仪表台内", "后备箱"};
    private static final String[][] LOCATION_MODELS = {{"k2", "k3", "k6"}, {"k2", "k3", "k6"}, {"k6"}};

    public static class Contract {
        public final int id;
        public final String name;
        /** terminal model → count */
        public final Map<String, Integer> counts = new LinkedHashMap<>();

        Contract(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A terminal or SIM card, known by its id. */
    public static class Item {
        public final int id;

        Item(int id) {
            this.id = id;
        }
    }

    public static class Sim extends Item {
        public final String iccid;
        public final String phone;

        Sim(int id) {
            super(id);
            this.iccid = "898600" + (1000000000000L + id);
            this.phone = "1064" + (800000000L + id);
        }
    }

    public static class Terminal extends Item {
        public final String model;
        public final String name;

        Terminal(int id, String model) {
            super(id);
            this.model = model;
            this.name = model.toUpperCase() + "-" + (100000 + id);
        }
    }

    /** A terminal in a vehicle. */
    public static class Installed {
        public Terminal terminal;
        public int location;
        public Sim sim2g;
        public Sim sim3g;
        public String status = "在线";
        public String remoteDiagnosis = "正常";
        public boolean removed;
    }

    public static class Vehicle {
        public int typeId;
        public String typeName;
        public String plateNumber;
        public String vin;
        public String engineNumber;
        public String color;
        public int plateColor;
        public long purchaseDate;
        public double price;
        public long meters;
        public final List<Installed> terminals = new ArrayList<>();

        public Installed terminal(int terminalId) {
            for (Installed installed : terminals) {
                if (installed.terminal.id == terminalId) {
                    return installed;
                }
            }
            return null;
        }
    }

    public static class Photo {
        public int type;
        public int terminalId;
        public int terminalPhotoType;
        public long time;
        public byte[] data;
    }

    public static class Ticket {
        public final int id;
        public final int type;
        public final int accountId;
        public Contract contract;
        public String companyName;
        public long reservationTime;
        public String reservationAddress;
        public String creator;
        public long createTime;
        public String salesman;
        public String salesmanPhone;
        public String description;
        public final Vehicle vehicle = new Vehicle();
        public String ownerName;
        public String ownerGender;
        public String ownerPhone;
        public boolean needCheck;
        /** "open", "done" (checked) or "refused" (sent back) */
        public String state = "open";
        public String remark;
        /** When and where the install / repair / removal was done, as the update sent it. */
        public long workTime;
        public String workAddress;
        public double latitude;
        public double longitude;
        /** Repair: ids of the terminals repaired by the last update. Remove: ids removed. */
        public final List<Integer> workedTerminals = new ArrayList<>();
        public final List<Photo> photos = new ArrayList<>();

        Ticket(int id, int type, int accountId) {
            this.id = id;
            this.type = type;
            this.accountId = accountId;
        }

        public boolean isOpen() {
            return "open".equals(state);
        }
    }

    /** What an installer holds: free terminals and SIMs. */
    public static class Installer {
        public final List<Terminal> terminals = new ArrayList<>();
        public final List<Sim> sims = new ArrayList<>();
    }

    private static final List<String> GET_PATHS = Arrays.asList("/api/installer/ticket/", "/api/installer/check/",
            "/api/installer/contract/k3k6/", "/api/getTerminalByInstaller/", "/api/getSimByInstaller/", "/api/userinfo/");
    private static final Pattern TICKET_PATH = Pattern.compile("/api/installer/ticket/(\\d+)/(|update/|refuse/|replace/)");

    public final Map<Integer, Contract> contracts = new LinkedHashMap<>();
    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    private final Map<Integer, Installer> installers = new HashMap<>();
    private int nextTicketId = 1000;

    public TicketApi(StubServer server) {
        super(server);
        contract(1, "K3标准安装合同", "k3", 1);
        contract(2, "K6双卡安装合同", "k6", 1);
        contract(3, "K3+K6组合安装合同", "k3", 1).counts.put("k6", 1);

        Installer one = installer(1);
        one.terminals.add(new Terminal(5001, "k3"));
        one.terminals.add(new Terminal(5002, "k3"));
        one.terminals.add(new Terminal(5003, "k6"));
        one.terminals.add(new Terminal(5004, "k2"));
        for (int i = 6001; i <= 6005; i++) {
            one.sims.add(new Sim(i));
        }
        Installer two = installer(2);
        two.terminals.add(new Terminal(5101, "k3"));
        two.terminals.add(new Terminal(5102, "k6"));
        two.sims.add(new Sim(6101));
        two.sims.add(new Sim(6102));

        Ticket t = seed(101, INSTALL, 1, "王强", "粤A12345", "LSVAU2180N2100101", 1);

        t = seed(102, INSTALL, 1, "陈静", "粤A23456", "LSVAU2180N2100102", 3);
        install(t, 5011, "k3", 1, 6011, 0);
        install(t, 5012, "k6", 2, 6012, 6013);
        workDone(t, "广州市天河区体育西路1号");
        photo(t, PHOTO_VIN, 0, 0);
        photo(t, PHOTO_VEHICLE_TYPE, 0, 0);
        for (int id : new int[]{5011, 5012}) {
            photo(t, PHOTO_TERMINAL, id, TERMINAL_ID);
            photo(t, PHOTO_TERMINAL, id, INSTALL_LOCATION);
            photo(t, PHOTO_TERMINAL, id, WIRING);
        }

        t = seed(103, INSTALL, 1, "刘洋", "粤A34567", "LSVAU2180N2100103", 1);
        install(t, 5013, "k3", 1, 6014, 0);
        workDone(t, "广州市越秀区中山五路2号");
        photo(t, PHOTO_VIN, 0, 0);
        photo(t, PHOTO_VEHICLE_TYPE, 0, 0);
        photo(t, PHOTO_TERMINAL, 5013, TERMINAL_ID);
        photo(t, PHOTO_TERMINAL, 5013, INSTALL_LOCATION);

        t = seed(201, REPAIR, 1, "赵敏", "粤B11111", "LFV2A21K5N3200201", 0);
        install(t, 5021, "k3", 1, 6021, 0).status = "离线";
        t.vehicle.terminal(5021).remoteDiagnosis = "GPS无定位";
        install(t, 5022, "k6", 3, 6022, 6023);
        install(t, 502, "k2", 2, 6020, 0);

        t = seed(202, REPAIR, 1, "孙磊", "粤B22222", "LFV2A21K5N3200202", 0);
        install(t, 5024, "k3", 2, 6024, 0).status = "已维修";
        workDone(t, "深圳市福田区深南大道3号");
        t.workedTerminals.add(5024);
        photo(t, PHOTO_REPAIR, 0, 0);

        t = seed(301, REMOVE, 1, "周婷", "粤C33333", "LGBH52E05NY300301", 0);
        install(t, 5031, "k3", 1, 6031, 0);
        install(t, 5032, "k2", 2, 6032, 0);

        t = seed(302, REMOVE, 1, "吴刚", "粤C44444", "LGBH52E05NY300302", 0);
        Installed removed = install(t, 5033, "k3", 1, 6033, 0);
        removed.removed = true;
        removed.status = "已拆除";
        workDone(t, "珠海市香洲区凤凰路4号");
        t.workedTerminals.add(5033);

        seed(111, INSTALL, 2, "郑华", "粤D55555", "LSVAU2180N2100111", 2);
        t = seed(211, REPAIR, 2, "冯涛", "粤D66666", "LFV2A21K5N3200211", 0);
        install(t, 5121, "k3", 1, 6121, 0).status = "离线";
        t = seed(311, REMOVE, 2, "何丽", "粤D77777", "LGBH52E05NY300311", 0);
        install(t, 5131, "k3", 2, 6131, 0);
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The ticket with this id (open or not), or null. */
    public Ticket ticket(int id) {
        synchronized (server) {
            return tickets.get(id);
        }
    }

    /** The open tickets of the account (login name), as the list shows them. */
    public List<Ticket> openTickets(String accountName) {
        synchronized (server) {
            List<Ticket> list = new ArrayList<>();
            StubServer.Account account = server.accounts.get(accountName);
            for (Ticket t : tickets.values()) {
                if (account != null && t.accountId == account.id && t.isOpen()) {
                    list.add(t);
                }
            }
            return list;
        }
    }

    /** The installer's free terminals and SIMs (account login name). */
    public Installer installer(String accountName) {
        synchronized (server) {
            StubServer.Account account = server.accounts.get(accountName);
            return account == null ? null : installer(account.id);
        }
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public boolean handle(Call call) throws IOException {
        if (!HOST.equals(call.host)) {
            return false;
        }
        String path = call.path;
        Matcher m = TICKET_PATH.matcher(path);
        String action = m.matches() ? m.group(2) : null;
        boolean post = action != null ? action.equals("update/") || action.equals("replace/")
                : path.equals("/api/installer/ticket/add/install/") || path.equals("/api/json_vehicles_photo/");
        boolean known = action != null || post || GET_PATHS.contains(path);
        if (!known || !call.method.equalsIgnoreCase(post ? "POST" : "GET")) {
            return false;
        }
        if (path.equals("/api/installer/contract/k3k6/")) {
            contracts(call);
            return true;
        }
        StubServer.Account account = server.accountOf(call);
        if (account == null) {
            call.codeMsg(2, "请先登录");
            return true;
        }
        if (path.equals("/api/installer/ticket/")) {
            list(call, account);
        } else if (path.equals("/api/installer/check/")) {
            check(call, account);
        } else if (path.equals("/api/getTerminalByInstaller/")) {
            freeTerminals(call, account);
        } else if (path.equals("/api/getSimByInstaller/")) {
            freeSims(call, account);
        } else if (path.equals("/api/userinfo/")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("nick_name", account.nickName);
            call.json(ok("", "data", data));
        } else if (path.equals("/api/installer/ticket/add/install/")) {
            createInstall(call, account);
        } else if (path.equals("/api/json_vehicles_photo/")) {
            photos(call, account);
        } else {
            Ticket t = tickets.get(Integer.parseInt(m.group(1)));
            if (t == null || t.accountId != account.id) {
                call.codeMsg(1, "订单不存在");
            } else if (action.isEmpty()) {
                call.json(detail(t));
            } else if (!t.isOpen()) {
                call.codeMsg(1, "refused".equals(t.state) ? "订单已退回" : "订单已完成");
            } else if (action.equals("refuse/")) {
                refuse(call, t);
            } else {
                JsonObject body = body(call);
                if (body == null) {
                    call.codeMsg(1, "请求数据格式错误");
                } else if (action.equals("replace/")) {
                    replace(call, t, body);
                } else if (t.type == INSTALL) {
                    updateInstall(call, t, body);
                } else if (t.type == REPAIR) {
                    updateRepair(call, t, body);
                } else {
                    updateRemove(call, t, body);
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- reads

    private void contracts(Call call) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Contract c : contracts.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.id);
            item.put("name", c.name);
            data.add(item);
        }
        call.json(ok("", "data", data));
    }

    private void freeTerminals(Call call, StubServer.Account account) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Terminal terminal : installer(account.id).terminals) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", terminal.id);
            item.put("model", terminal.model);
            item.put("terminal_name", terminal.name);
            data.add(item);
        }
        call.json(ok("", "data", data));
    }

    private void freeSims(Call call, StubServer.Account account) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Sim sim : installer(account.id).sims) {
            data.add(simJson(sim));
        }
        call.json(ok("", "data", data));
    }

    private void list(Call call, StubServer.Account account) throws IOException {
        String type = call.query("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ticket t : tickets.values()) {
            if (t.accountId != account.id || !t.isOpen() || type != null && !type.equals(String.valueOf(t.type))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", t.id);
            item.put("type", t.type);
            item.put("need_check", t.needCheck);
            item.put("company_name", t.companyName);
            item.put("vehicle_owner", t.ownerName);
            item.put("reservation_time", t.reservationTime);
            item.put("reservation_address", t.reservationAddress);
            item.put("vin", t.vehicle.vin);
            item.put("plate_number", t.vehicle.plateNumber);
            list.add(item);
        }
        call.json(ok("获取订单列表成功", "tickets", list));
    }

    private Map<String, Object> detail(Ticket t) {
        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("id", t.id);
        ticket.put("type", t.type);
        ticket.put("contract_type", t.contract == null ? "" : t.contract.name);
        ticket.put("creator", t.creator);
        ticket.put("create_time", t.createTime);
        ticket.put("salesman", t.salesman);
        ticket.put("salesman_phone", t.salesmanPhone);
        ticket.put("description", t.description);

        Vehicle v = t.vehicle;
        Map<String, Object> vehicle = new LinkedHashMap<>();
        vehicle.put("type_id", v.typeId);
        vehicle.put("type", v.typeName);
        vehicle.put("plate_number", v.plateNumber);
        vehicle.put("vin", v.vin);
        vehicle.put("engine_number", v.engineNumber);
        vehicle.put("plate_color", v.plateColor);
        vehicle.put("purchase_date", v.purchaseDate);
        vehicle.put("price", v.price);
        vehicle.put("color", v.color);
        List<Map<String, Object>> locations = new ArrayList<>();
        for (int i = 0; i < LOCATION_NAMES.length; i++) {
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("location_number", i + 1);
            location.put("location_name", LOCATION_NAMES[i]);
            location.put("terminal_models", LOCATION_MODELS[i]);
            locations.add(location);
        }
        vehicle.put("install_locations", locations);

        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("name", t.ownerName);
        owner.put("gender", t.ownerGender);
        owner.put("phone", t.ownerPhone);

        Map<String, Object> answer = ok("获取订单详情成功", "ticket", ticket);
        answer.put("vehicle", vehicle);
        answer.put("vehicle_owner", owner);
        if (t.type == INSTALL) {
            List<Map<String, Object>> counts = new ArrayList<>();
            for (Map.Entry<String, Integer> e : t.contract.counts.entrySet()) {
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("terminal_model", e.getKey());
                count.put("count", e.getValue());
                counts.add(count);
            }
            answer.put("install_ticket", single("install_counts", counts));
        } else {
            List<Map<String, Object>> terminals = new ArrayList<>();
            for (Installed in : v.terminals) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", in.terminal.id);
                item.put("number", in.terminal.name);
                item.put("install_location", locationName(in.location));
                item.put("status", in.status);
                if (t.type == REPAIR) {
                    item.put("model", in.terminal.model);
                    item.put("remote_diagnosis", in.remoteDiagnosis);
                    List<Map<String, Object>> sims = new ArrayList<>();
                    for (Sim sim : new Sim[]{in.sim2g, in.sim3g}) {
                        if (sim != null) {
                            Map<String, Object> s = new LinkedHashMap<>();
                            s.put("id", sim.id);
                            s.put("iccid", sim.iccid);
                            sims.add(s);
                        }
                    }
                    item.put("sims", sims);
                }
                terminals.add(item);
            }
            answer.put(t.type == REPAIR ? "repair_ticket" : "dismantle_ticket", single("terminals", terminals));
        }
        List<Map<String, Object>> installed = new ArrayList<>();
        for (Installed in : v.terminals) {
            if (in.removed) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", in.terminal.id);
            item.put("name", in.terminal.name);
            item.put("model", in.terminal.model);
            item.put("install_location", locationName(in.location));
            item.put("sim_2G", in.sim2g == null ? null : simJson(in.sim2g));
            item.put("sim_3G", in.sim3g == null ? null : simJson(in.sim3g));
            installed.add(item);
        }
        answer.put("terminals", installed);
        return answer;
    }

    // ---------------------------------------------------------------- writes

    private void createInstall(Call call, StubServer.Account account) throws IOException {
        JsonObject body = body(call);
        if (body == null) {
            call.codeMsg(1, "请求数据格式错误");
            return;
        }
        Contract contract = contracts.get(integer(body, "contract"));
        String name = string(body, "name");
        String phone = string(body, "phone1");
        String vin = string(body, "vin");
        if (contract == null) {
            call.codeMsg(1, "合同不存在");
        } else if (integer(body, "vehicle_type") <= 0) {
            call.codeMsg(1, "请选择车型");
        } else if (isEmpty(vin)) {
            call.codeMsg(1, "车架号不能为空");
        } else if (isEmpty(name) || isEmpty(phone)) {
            call.codeMsg(1, "车主姓名和电话不能为空");
        } else {
            Ticket t = new Ticket(nextTicketId++, INSTALL, account.id);
            t.contract = contract;
            t.companyName = account.company;
            t.createTime = System.currentTimeMillis() / 1000;
            t.reservationTime = t.createTime;
            t.reservationAddress = "";
            t.creator = account.nickName;
            t.salesman = account.nickName;
            t.salesmanPhone = account.phone;
            t.description = "安装工程师下单";
            t.vehicle.typeId = integer(body, "vehicle_type");
            t.vehicle.typeName = "车型" + t.vehicle.typeId;
            t.vehicle.vin = vin;
            t.vehicle.plateColor = -1;
            t.ownerName = name;
            t.ownerPhone = phone;
            t.ownerGender = string(body, "gender");
            tickets.put(t.id, t);
            Map<String, Object> answer = ok("下单成功", "id", t.id);
            call.json(answer);
        }
    }

    private void updateInstall(Call call, Ticket t, JsonObject body) throws IOException {
        JsonArray terminals = array(body, "terminals");
        if (integer(body, "install_time") <= 0 || terminals.size() == 0) {
            call.codeMsg(1, "安装时间和设备不能为空");
            return;
        }
        Installer installer = installer(t.accountId);
        // The ticket's earlier install goes back to the installer first.
        List<Installed> previous = new ArrayList<>(t.vehicle.terminals);
        for (Installed in : previous) {
            giveBack(installer, in);
        }
        t.vehicle.terminals.clear();
        String error = null;
        for (JsonElement e : terminals) {
            JsonObject item = e.getAsJsonObject();
            Terminal terminal = take(installer.terminals, integer(item, "id"));
            int location = integer(item, "location");
            if (terminal == null) {
                error = "设备" + integer(item, "id") + "不可用";
                break;
            }
            Installed in = new Installed();
            in.terminal = terminal;
            t.vehicle.terminals.add(in);
            if (location < 1 || location > LOCATION_NAMES.length) {
                error = "设备" + terminal.name + "未选择安装位置";
                break;
            }
            in.location = location;
            JsonArray sims = array(item, "sims");
            for (int i = 0; i < sims.size() && error == null; i++) {
                Sim sim = take(installer.sims, integer(sims.get(i).getAsJsonObject(), "id"));
                if (sim == null) {
                    error = "SIM卡" + integer(sims.get(i).getAsJsonObject(), "id") + "不可用";
                } else if (i == 0) {
                    in.sim2g = sim;
                } else {
                    in.sim3g = sim;
                }
            }
            if (error != null) {
                break;
            }
        }
        if (error != null) {
            // Nothing changes on a refused update: undo what was taken and restore the earlier install.
            for (Installed in : t.vehicle.terminals) {
                giveBack(installer, in);
            }
            t.vehicle.terminals.clear();
            for (Installed in : previous) {
                take(installer.terminals, in.terminal.id);
                take(installer.sims, in.sim2g == null ? 0 : in.sim2g.id);
                take(installer.sims, in.sim3g == null ? 0 : in.sim3g.id);
                t.vehicle.terminals.add(in);
            }
            call.codeMsg(1, error);
            return;
        }
        work(t, body, "install_time", "install_address");
        call.codeMsg(0, "上传成功");
    }

    private void updateRepair(Call call, Ticket t, JsonObject body) throws IOException {
        JsonArray repairs = array(body, "repair_list");
        if (repairs.size() == 0) {
            call.codeMsg(1, "维修内容不能为空");
            return;
        }
        // Checks everything first, so a refused update changes nothing.
        Installer installer = installer(t.accountId);
        for (JsonElement e : repairs) {
            JsonObject r = e.getAsJsonObject();
            Installed in = t.vehicle.terminal(integer(r, "terminal_id"));
            int newTerminal = integer(r, "new_terminal_id");
            int location = integer(r, "new_install_location");
            if (in == null || in.removed) {
                call.codeMsg(1, "设备" + integer(r, "terminal_id") + "不在该车上");
                return;
            }
            if (newTerminal > 0 && find(installer.terminals, newTerminal) == null) {
                call.codeMsg(1, "设备" + newTerminal + "不可用");
                return;
            }
            if (location > LOCATION_NAMES.length || location < 0) {
                call.codeMsg(1, "安装位置不存在");
                return;
            }
            for (JsonElement s : array(r, "sim_replace_list")) {
                int newSim = integer(s.getAsJsonObject(), "new_sim_id");
                if (find(installer.sims, newSim) == null) {
                    call.codeMsg(1, "SIM卡" + newSim + "不可用");
                    return;
                }
            }
        }
        t.workedTerminals.clear();
        for (JsonElement e : repairs) {
            JsonObject r = e.getAsJsonObject();
            Installed in = t.vehicle.terminal(integer(r, "terminal_id"));
            replaceTerminal(installer, in, integer(r, "new_terminal_id"));
            if (integer(r, "new_install_location") > 0) {
                in.location = integer(r, "new_install_location");
            }
            for (JsonElement s : array(r, "sim_replace_list")) {
                replaceSim(installer, in, integer(s.getAsJsonObject(), "sim_id"), integer(s.getAsJsonObject(), "new_sim_id"));
            }
            in.status = "已维修";
            t.workedTerminals.add(in.terminal.id);
        }
        work(t, body, "repair_time", "repair_address");
        call.codeMsg(0, "上传成功");
    }

    private void updateRemove(Call call, Ticket t, JsonObject body) throws IOException {
        JsonArray ids = array(body, "remove_terminals");
        if (ids.size() == 0) {
            call.codeMsg(1, "请选择要拆除的设备");
            return;
        }
        for (JsonElement e : ids) {
            Installed in = t.vehicle.terminal(e.getAsInt());
            if (in == null || in.removed) {
                call.codeMsg(1, "设备" + e.getAsInt() + "不在该车上");
                return;
            }
        }
        t.workedTerminals.clear();
        for (JsonElement e : ids) {
            Installed in = t.vehicle.terminal(e.getAsInt());
            in.removed = true;
            in.status = "已拆除";
            t.workedTerminals.add(in.terminal.id);
        }
        work(t, body, "remove_time", "remove_address");
        call.codeMsg(0, "上传成功");
    }

    private void replace(Call call, Ticket t, JsonObject body) throws IOException {
        JsonArray list = array(body, "replace_list");
        if (list.size() == 0) {
            call.codeMsg(1, "更换信息为空");
            return;
        }
        Installer installer = installer(t.accountId);
        // Checks every entry first, so a refused replacement changes nothing. Several entries may
        // name the same terminal by its old id, so the terminals are looked up before any change.
        // The app sends SIM entries (type 1) without terminal_id: their old sim_id names the card.
        List<Installed> targets = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            int type = integer(r, "type");
            Installed in = type == 1 && integer(r, "terminal_id") == 0
                    ? holderOf(t.vehicle, integer(r, "sim_id")) : t.vehicle.terminal(integer(r, "terminal_id"));
            targets.add(in);
            if (in == null || in.removed) {
                call.codeMsg(1, type == 1 && integer(r, "terminal_id") == 0
                        ? "SIM卡" + integer(r, "sim_id") + "不在该车上" : "设备" + integer(r, "terminal_id") + "不在该车上");
                return;
            }
            if (type == 0 && find(installer.terminals, integer(r, "new_terminal_id")) == null) {
                call.codeMsg(1, "设备" + integer(r, "new_terminal_id") + "不可用");
                return;
            }
            if (type == 1 && (find(installer.sims, integer(r, "new_sim_id")) == null
                    || !(in.sim2g != null && in.sim2g.id == integer(r, "sim_id") || in.sim3g != null && in.sim3g.id == integer(r, "sim_id")))) {
                call.codeMsg(1, "SIM卡更换信息有误");
                return;
            }
            if (type == 2 && (integer(r, "new_install_location") < 1 || integer(r, "new_install_location") > LOCATION_NAMES.length)) {
                call.codeMsg(1, "安装位置不存在");
                return;
            }
            if (type < 0 || type > 2) {
                call.codeMsg(1, "更换类型有误");
                return;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            JsonObject r = list.get(i).getAsJsonObject();
            int type = integer(r, "type");
            int terminalId = integer(r, "terminal_id");
            Installed in = targets.get(i);
            if (type == 0) {
                replaceTerminal(installer, in, integer(r, "new_terminal_id"));
                // The re-edit photos were taken under the old terminal's id.
                for (Photo p : t.photos) {
                    if (p.terminalId == terminalId) {
                        p.terminalId = in.terminal.id;
                    }
                }
            } else if (type == 1) {
                replaceSim(installer, in, integer(r, "sim_id"), integer(r, "new_sim_id"));
            } else {
                in.location = integer(r, "new_install_location");
            }
        }
        call.codeMsg(0, "更换成功");
    }

    private void refuse(Call call, Ticket t) throws IOException {
        String remark = call.query("remark");
        if (isEmpty(remark)) {
            call.codeMsg(1, "请填写退单原因");
            return;
        }
        t.state = "refused";
        t.remark = remark;
        call.codeMsg(0, "退单成功");
    }

    private void check(Call call, StubServer.Account account) throws IOException {
        Ticket t;
        try {
            t = tickets.get(Integer.parseInt(call.query("ticket_id")));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null || t.accountId != account.id) {
            call.codeMsg(1, "订单不存在");
            return;
        }
        if (!t.isOpen()) {
            call.codeMsg(1, "refused".equals(t.state) ? "订单已退回" : "订单已验证");
            return;
        }
        String missing = missing(t);
        if (missing != null) {
            call.codeMsg(1, missing);
            return;
        }
        t.state = "done";
        t.needCheck = false;
        call.codeMsg(0, "验证成功");
    }

    /** Why the ticket cannot pass the check, or null when it is complete. */
    private String missing(Ticket t) {
        if (!t.needCheck || t.workTime <= 0) {
            return t.type == INSTALL ? "安装信息未录入" : t.type == REPAIR ? "维修信息未录入" : "拆卸信息未录入";
        }
        if (t.type == REPAIR) {
            return count(t, PHOTO_REPAIR, 0, 0) < t.workedTerminals.size() ? "缺少维修照片" : null;
        }
        if (t.type == REMOVE) {
            return null;
        }
        for (Map.Entry<String, Integer> e : t.contract.counts.entrySet()) {
            int installed = 0;
            for (Installed in : t.vehicle.terminals) {
                if (in.terminal.model.equals(e.getKey())) {
                    installed++;
                }
            }
            if (installed != e.getValue()) {
                return "安装设备与订单不符：" + e.getKey() + "应为" + e.getValue() + "台";
            }
        }
        if (count(t, PHOTO_VIN, 0, 0) == 0) {
            return "缺少车架号照片";
        }
        if (count(t, PHOTO_VEHICLE_TYPE, 0, 0) == 0) {
            return "缺少车型照片";
        }
        for (Installed in : t.vehicle.terminals) {
            if (count(t, PHOTO_TERMINAL, in.terminal.id, TERMINAL_ID) == 0) {
                return "设备" + in.terminal.name + "缺少设备号照片";
            }
            if (count(t, PHOTO_TERMINAL, in.terminal.id, INSTALL_LOCATION) == 0) {
                return "设备" + in.terminal.name + "缺少安装位置照片";
            }
            if (!"k2".equals(in.terminal.model) && count(t, PHOTO_TERMINAL, in.terminal.id, WIRING) == 0) {
                return "设备" + in.terminal.name + "缺少接线照片";
            }
        }
        return null;
    }

    private void photos(Call call, StubServer.Account account) throws IOException {
        JsonObject body = body(call);
        if (body == null) {
            call.codeMsg(1, "请求数据格式错误");
            return;
        }
        // Checks every image first, so a refused upload stores nothing.
        List<Ticket> targets = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
        for (JsonElement e : array(body, "tickets_photos")) {
            JsonObject tp = e.getAsJsonObject();
            Ticket t = tickets.get(integer(tp, "id"));
            if (t == null || t.accountId != account.id || !t.isOpen()) {
                call.codeMsg(1, "订单不存在");
                return;
            }
            for (JsonElement ie : array(tp, "images")) {
                JsonObject image = ie.getAsJsonObject();
                Photo p = new Photo();
                p.type = integer(image, "type");
                p.terminalId = integer(image, "terminal_id");
                p.terminalPhotoType = integer(image, "terminal_photo_type");
                p.time = image.has("time") ? image.get("time").getAsLong() : 0;
                try {
                    p.data = Base64.getMimeDecoder().decode(string(image, "raw_data"));
                } catch (RuntimeException ex) {
                    p.data = null;
                }
                if (p.data == null || p.data.length < 3 || (p.data[0] & 0xff) != 0xFF || (p.data[1] & 0xff) != 0xD8) {
                    call.codeMsg(1, "图片数据有误");
                    return;
                }
                targets.add(t);
                photos.add(p);
            }
        }
        for (int i = 0; i < photos.size(); i++) {
            Photo p = photos.get(i);
            List<Photo> stored = targets.get(i).photos;
            // A terminal photo or a VIN / vehicle type photo replaces the earlier one of its slot.
            if (p.type <= PHOTO_TERMINAL) {
                for (Iterator<Photo> it = stored.iterator(); it.hasNext(); ) {
                    Photo old = it.next();
                    if (old.type == p.type && old.terminalId == p.terminalId && old.terminalPhotoType == p.terminalPhotoType) {
                        it.remove();
                    }
                }
            }
            stored.add(p);
        }
        Map<String, Object> answer = ok("上传成功", "count", photos.size());
        call.json(answer);
    }

    // ---------------------------------------------------------------- helpers

    private void work(Ticket t, JsonObject body, String timeKey, String addressKey) {
        t.workTime = body.has(timeKey) ? body.get(timeKey).getAsLong() : 0;
        t.workAddress = string(body, addressKey);
        t.latitude = body.has("latitude") ? body.get("latitude").getAsDouble() : 0;
        t.longitude = body.has("longitude") ? body.get("longitude").getAsDouble() : 0;
        if (body.has("vehicle") && body.get("vehicle").isJsonObject()) {
            JsonObject v = body.getAsJsonObject("vehicle");
            Vehicle vehicle = t.vehicle;
            if (integer(v, "vehicle_type") > 0 && integer(v, "vehicle_type") != vehicle.typeId) {
                vehicle.typeId = integer(v, "vehicle_type");
                vehicle.typeName = "车型" + vehicle.typeId;
            }
            vehicle.plateNumber = string(v, "plate_number");
            vehicle.vin = string(v, "vin");
            vehicle.engineNumber = string(v, "engine_number");
            vehicle.color = string(v, "color");
            vehicle.meters = v.has("meters") ? v.get("meters").getAsLong() : 0;
            vehicle.plateColor = v.has("plate_color") ? v.get("plate_color").getAsInt() : -1;
            vehicle.purchaseDate = v.has("purchase_date") ? v.get("purchase_date").getAsLong() : 0;
            vehicle.price = v.has("price") ? v.get("price").getAsDouble() : 0;
        }
        t.needCheck = true;
    }

    /** Puts the new terminal (taken from the installer) in place of the old one, which goes back. */
    private void replaceTerminal(Installer installer, Installed in, int newTerminalId) {
        Terminal terminal = newTerminalId > 0 ? take(installer.terminals, newTerminalId) : null;
        if (terminal != null) {
            installer.terminals.add(in.terminal);
            in.terminal = terminal;
        }
    }

    private void replaceSim(Installer installer, Installed in, int oldSimId, int newSimId) {
        Sim sim = take(installer.sims, newSimId);
        if (sim == null) {
            return;
        }
        if (in.sim3g != null && in.sim3g.id == oldSimId) {
            installer.sims.add(in.sim3g);
            in.sim3g = sim;
        } else {
            if (in.sim2g != null) {
                installer.sims.add(in.sim2g);
            }
            in.sim2g = sim;
        }
    }

    /** The terminal of the vehicle that holds this SIM, or null. */
    private static Installed holderOf(Vehicle vehicle, int simId) {
        for (Installed in : vehicle.terminals) {
            if (in.sim2g != null && in.sim2g.id == simId || in.sim3g != null && in.sim3g.id == simId) {
                return in;
            }
        }
        return null;
    }

    private static void giveBack(Installer installer, Installed in) {
        installer.terminals.add(in.terminal);
        if (in.sim2g != null) {
            installer.sims.add(in.sim2g);
        }
        if (in.sim3g != null) {
            installer.sims.add(in.sim3g);
        }
    }

    private static int count(Ticket t, int type, int terminalId, int terminalPhotoType) {
        int n = 0;
        for (Photo p : t.photos) {
            if (p.type == type && (type != PHOTO_TERMINAL || p.terminalId == terminalId && p.terminalPhotoType == terminalPhotoType)) {
                n++;
            }
        }
        return n;
    }

    private static <T extends Item> T find(List<T> list, int id) {
        for (T item : list) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static <T extends Item> T take(List<T> list, int id) {
        T item = find(list, id);
        if (item != null) {
            list.remove(item);
        }
        return item;
    }

    private static String locationName(int location) {
        return location >= 1 && location <= LOCATION_NAMES.length ? LOCATION_NAMES[location - 1] : "";
    }

    private static Map<String, Object> simJson(Sim sim) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", sim.id);
        item.put("iccid", sim.iccid);
        item.put("phone", sim.phone);
        return item;
    }

    private static Map<String, Object> ok(String msg, String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", msg);
        answer.put(key, value);
        return answer;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** The JSON object the call carries, or null. */
    private static JsonObject body(Call call) {
        try {
            return Call.GSON.fromJson(call.bodyText(), JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---------------------------------------------------------------- seeding

    private Contract contract(int id, String name, String model, int count) {
        Contract c = new Contract(id, name);
        c.counts.put(model, count);
        contracts.put(id, c);
        return c;
    }

    private Installer installer(int accountId) {
        Installer installer = installers.get(accountId);
        if (installer == null) {
            installer = new Installer();
            installers.put(accountId, installer);
        }
        return installer;
    }

    private Ticket seed(int id, int type, int accountId, String owner, String plate, String vin, int contractId) {
        Ticket t = new Ticket(id, type, accountId);
        t.contract = contracts.get(contractId);
        t.companyName = "泰美讯汽车服务" + (accountId == 1 ? "广州店" : "深圳店");
        // reservations from 2026-12-18 09:00 (+08:00), one hour apart by ticket id
        t.reservationTime = 1797555600L + (id % 100) * 3600L + type * 86400L;
        t.reservationAddress = "广州市天河区天河路" + id + "号";
        t.creator = "客服小王";
        t.createTime = t.reservationTime - 2 * 86400L;
        t.salesman = "销售李明";
        t.salesmanPhone = "1390000" + id;
        t.description = type == INSTALL ? "新车安装" : type == REPAIR ? "设备离线，上门检修" : "车辆转卖，拆除设备";
        t.ownerName = owner;
        t.ownerGender = id % 2 == 0 ? "女" : "男";
        t.ownerPhone = "1370000" + id;
        Vehicle v = t.vehicle;
        v.typeId = 30 + type;
        v.typeName = type == INSTALL ? "(小车) 大众 朗逸 2022款 1.5L 自动舒适版" : type == REPAIR ? "(小车) 丰田 卡罗拉 2021款 1.2T 先锋版" : "(大车) 东风 天龙 2020款 牵引车";
        v.plateNumber = plate;
        v.vin = vin;
        v.engineNumber = "EN" + id + "88";
        v.color = type == REMOVE ? "红色" : "白色";
        v.plateColor = type == REMOVE ? 0 : 1;
        v.purchaseDate = 1640966400L + id * 86400L;
        v.price = 12.5 + type * 10;
        tickets.put(id, t);
        return t;
    }

    private Installed install(Ticket t, int terminalId, String model, int location, int sim2g, int sim3g) {
        Installed in = new Installed();
        in.terminal = new Terminal(terminalId, model);
        in.location = location;
        in.sim2g = new Sim(sim2g);
        in.sim3g = sim3g == 0 ? null : new Sim(sim3g);
        t.vehicle.terminals.add(in);
        return in;
    }

    private void workDone(Ticket t, String address) {
        t.workTime = t.reservationTime + 3600;
        t.workAddress = address;
        t.latitude = 23.135;
        t.longitude = 113.327;
        t.needCheck = true;
    }

    private void photo(Ticket t, int type, int terminalId, int terminalPhotoType) {
        Photo p = new Photo();
        p.type = type;
        p.terminalId = terminalId;
        p.terminalPhotoType = terminalPhotoType;
        p.time = t.workTime;
        // a minimal JPEG (SOI, EOI) stands for the seeded picture
        p.data = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        t.photos.add(p);
    }
}
