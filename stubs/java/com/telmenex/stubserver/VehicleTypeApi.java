/* Stand-in server (not part of the app): the vehicles host's brands, series and types (app.vehicles.example, app.vendor.example). */
package com.telmenex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class VehicleTypeApi extends Api {

    public static final String BRAND_IMAGE_PATH = "/images/brand/";

    /** One brand with its series, each series with its models (name → vehicletype_id). */
    public static class Brand {
        public final int id;
        public final String name;
        public final String firstName;
        public final boolean truck;
        public final int color;
        public final Map<String, Map<String, Integer>> series = new LinkedHashMap<>();

        Brand(int id, String name, String firstName, boolean truck, int color) {
            this.id = id;
            this.name = name;
            this.firstName = firstName;
            this.truck = truck;
            this.color = color;
        }
    }

    public final List<Brand> brands = new ArrayList<>();
    private int nextTypeId = 1001;

    public VehicleTypeApi(StubServer server) {
        super(server);
        Brand vw = brand(1, "大众", "D", false, 0xff1f5fbf);
        model(vw, "帕萨特", "2015款 1.8TSI 尊荣版", "2015款 2.0TSI 至尊版", "2016款 1.4TSI 舒适版");
        model(vw, "速腾", "2016款 1.6L 自动舒适型", "经典 1.6L 手动");
        model(vw, "迈腾", "2017款 330TSI 豪华型");
        Brand audi = brand(2, "奥迪", "A", false, 0xffb01e2c);
        model(audi, "A4L", "2016款 35TFSI 自动标准型", "2017款 40TFSI 进取型");
        model(audi, "Q5", "2016款 40TFSI 技术型");
        Brand bmw = brand(3, "宝马", "B", false, 0xff2b8fd6);
        model(bmw, "3系", "2016款 320Li 时尚型");
        Brand benz = brand(4, "奔驰", "B", false, 0xff555555);
        model(benz, "C级", "2016款 C200L");
        Brand toyota = brand(5, "丰田", "F", false, 0xffd22f2f);
        model(toyota, "卡罗拉", "2016款 1.2T CVT GL", "2014款 1.6L 手动 GL");
        model(toyota, "凯美瑞", "2015款 2.0G 豪华版");
        Brand jiefang = brand(101, "解放", "J", true, 0xffcc3333);
        model(jiefang, "J6P", "2015款 460马力 6X4 牵引车");
        Brand dongfeng = brand(102, "东风", "D", true, 0xff3366cc);
        model(dongfeng, "天龙", "2016款 420马力 6X4 牵引车");
    }

    private Brand brand(int id, String name, String firstName, boolean truck, int color) {
        Brand brand = new Brand(id, name, firstName, truck, color);
        brands.add(brand);
        return brand;
    }

    private void model(Brand brand, String series, String... models) {
        Map<String, Integer> types = new LinkedHashMap<>();
        for (String model : models) {
            types.put(model, nextTypeId++);
        }
        brand.series.put(series, types);
    }

    private Brand find(String name, boolean truck) {
        for (Brand brand : brands) {
            if (brand.name.equals(name) && brand.truck == truck) {
                return brand;
            }
        }
        return null;
    }

    private boolean isVehiclesHost(Call call) {
        return "app.vehicles.example".equals(call.host) || "app.vendor.example".equals(call.host);
    }

    @Override
    public boolean handle(Call call) throws IOException {
        if (!"GET".equals(call.method) || !isVehiclesHost(call)) {
            return false;
        }
        boolean truck = "true".equals(call.query("istruck"));
        switch (call.path) {
            case "/api/getVehicleBrand/": {
                List<Map<String, Object>> answer = new ArrayList<>();
                for (Brand brand : brands) {
                    if (brand.truck == truck) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("brand_id", brand.id);
                        item.put("name", brand.name);
                        item.put("firstName", brand.firstName);
                        item.put("imagepath", "https://" + call.host + BRAND_IMAGE_PATH + brand.id + ".png");
                        answer.add(item);
                    }
                }
                call.json(answer);
                return true;
            }
            case "/api/getVehicleSerial/": {
                Brand brand = find(call.query("brand"), truck);
                call.json(brand == null ? new ArrayList<String>() : new ArrayList<>(brand.series.keySet()));
                return true;
            }
            case "/api/getVehicleModel/": {
                Brand brand = find(call.query("brand"), truck);
                Map<String, Integer> types = brand == null ? null : brand.series.get(call.query("serial"));
                List<Map<String, Object>> answer = new ArrayList<>();
                if (types != null) {
                    for (Map.Entry<String, Integer> type : types.entrySet()) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("model", type.getKey());
                        item.put("vehicletype_id", type.getValue());
                        answer.add(item);
                    }
                }
                call.json(answer);
                return true;
            }
            default:
                if (call.path.startsWith(BRAND_IMAGE_PATH) && call.path.endsWith(".png")) {
                    String id = call.path.substring(BRAND_IMAGE_PATH.length(), call.path.length() - 4);
                    for (Brand brand : brands) {
                        if (String.valueOf(brand.id).equals(id)) {
                            call.reply(200, "image/png", png(48, 48, brand.color));
                            return true;
                        }
                    }
                }
                return false;
        }
    }

    /** A width x height PNG of one solid colour (0xAARRGGBB, alpha ignored). */
    public static byte[] png(int width, int height, int color) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(color >> 16 & 0xff);
                raw.write(color >> 8 & 0xff);
                raw.write(color & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws UnsupportedEncodingException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xff);
        out.write(value >>> 8 & 0xff);
        out.write(value & 0xff);
    }
}
