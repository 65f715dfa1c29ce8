/*
 * Stand-in for the Baidu map search server (not reachable here): the small table of places that the
 * POI search, the route search and the location stand-in's reverse geocoding answer from.
 * Coordinates are BD-09, as Baidu's servers give them.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PlaceTable {

    private static final List<String> CATEGORIES = new ArrayList<>();
    private static final List<PoiInfo> PLACES = new ArrayList<>();

    // name, category, city, address, phone, latitude, longitude
    static {
        row("联华超市(南京西路店)", "超市", "上海市", "黄浦区南京西路123号", "021-55501001", 31.2371, 121.4778);
        row("好德便利超市(福州路店)", "超市", "上海市", "黄浦区福州路456号", "", 31.2381, 121.4870);
        row("小杨生煎(黄河路店)", "美食", "上海市", "黄浦区黄河路97号", "021-55501002", 31.2412, 121.4781);
        row("南翔馒头店(豫园店)", "美食", "上海市", "黄浦区豫园路85号", "021-55501003", 31.2320, 121.4990);
        row("中国银行(人民广场支行)", "银行", "上海市", "黄浦区西藏中路200号", "021-55501004", 31.2380, 121.4850);
        row("工商银行(南京东路支行)", "银行", "上海市", "黄浦区南京东路300号", "021-55501005", 31.2420, 121.4880);
        row("锦江都城酒店(人民广场店)", "酒店", "上海市", "黄浦区福州路500号", "021-55501006", 31.2376, 121.4859);
        row("和平饭店", "酒店", "上海市", "黄浦区南京东路20号", "021-55501007", 31.2451, 121.4954);
        row("中国石化加油站(延安东路站)", "加油站", "上海市", "黄浦区延安东路800号", "", 31.2318, 121.4792);
        row("中国石油加油站(北京西路站)", "加油站", "上海市", "静安区北京西路1000号", "", 31.2358, 121.4622);
        row("人民广场(地铁站)", "地铁", "上海市", "地铁1号线;2号线;8号线", "", 31.2385, 121.4815);
        row("南京东路(地铁站)", "地铁", "上海市", "地铁2号线;10号线", "", 31.2425, 121.4893);
        row("人民广场(公交站)", "公交站", "上海市", "46路;49路;71路", "", 31.2399, 121.4798);
        row("西藏中路福州路(公交站)", "公交站", "上海市", "18路;64路", "", 31.2368, 121.4843);
        row("来福士广场停车场", "停车场", "上海市", "黄浦区西藏中路268号", "021-55501008", 31.2371, 121.4851);
        row("人民广场地下停车场", "停车场", "上海市", "黄浦区人民大道", "", 31.2395, 121.4830);
        row("建设银行ATM(人民大道)", "ATM", "上海市", "黄浦区人民大道120号", "", 31.2388, 121.4836);
        row("招商银行ATM(南京东路)", "ATM", "上海市", "黄浦区南京东路500号", "", 31.2430, 121.4905);
        row("大光明电影院", "电影院", "上海市", "黄浦区南京西路216号", "021-55501009", 31.2415, 121.4805);
        row("国泰电影院", "电影院", "上海市", "黄浦区淮海中路870号", "021-55501010", 31.2190, 121.4680);
        row("外滩", "景点", "上海市", "黄浦区中山东一路", "", 31.2445, 121.4970);
        row("豫园", "景点", "上海市", "黄浦区福佑路168号", "021-55501011", 31.2330, 121.4985);
        row("上海博物馆", "景点", "上海市", "黄浦区人民大道201号", "021-55501012", 31.2343, 121.4820);
        row("格致中学", "学校", "上海市", "黄浦区广西北路66号", "021-55501013", 31.2404, 121.4855);
        row("黄浦区第一中心小学", "学校", "上海市", "黄浦区河南南路", "", 31.2300, 121.4900);
        row("物美超市(西单店)", "超市", "北京市", "西城区西单北大街120号", "010-55502001", 39.9138, 116.3810);
        row("全聚德(前门店)", "美食", "北京市", "东城区前门大街30号", "010-55502002", 39.9020, 116.4046);
        row("中国银行(西单支行)", "银行", "北京市", "西城区西单北大街110号", "010-55502003", 39.9120, 116.3820);
        row("北京饭店", "酒店", "北京市", "东城区东长安街33号", "010-55502004", 39.9147, 116.4179);
        row("中国石化加油站(复兴门站)", "加油站", "北京市", "西城区复兴门内大街", "", 39.9080, 116.3630);
        row("天安门东(地铁站)", "地铁", "北京市", "地铁1号线", "", 39.9144, 116.4121);
        row("故宫博物院", "景点", "北京市", "东城区景山前街4号", "010-55502005", 39.9241, 116.4035);
    }

    private static void row(String name, String category, String city, String address, String phone, double lat, double lng) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.city = city;
        poi.address = address;
        poi.phoneNum = phone;
        poi.location = new LatLng(lat, lng);
        PLACES.add(poi);
        CATEGORIES.add(category);
    }

    private static boolean matches(int i, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return false;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        PoiInfo p = PLACES.get(i);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || CATEGORIES.get(i).toLowerCase(Locale.ROOT).contains(k)
                || p.address.toLowerCase(Locale.ROOT).contains(k);
    }

    private static boolean sameCity(String a, String b) {
        return a != null && b != null && !b.isEmpty() && (a.startsWith(b) || b.startsWith(a));
    }

    /** Places of the city that match the keyword, in table order. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < PLACES.size(); i++) {
            if (sameCity(PLACES.get(i).city, city) && matches(i, keyword)) {
                found.add(PLACES.get(i));
            }
        }
        return found;
    }

    /** Places within radius metres of the centre that match the keyword, nearest first. */
    public static List<PoiInfo> nearby(final LatLng centre, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < PLACES.size(); i++) {
            if (centre != null && matches(i, keyword) && DistanceUtil.getDistance(centre, PLACES.get(i).location) <= radius) {
                found.add(PLACES.get(i));
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
            }
        });
        return found;
    }

    /** The nearest place within 50 km (reverse geocoding), or null. */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        double bestDistance = 50000;
        for (PoiInfo p : PLACES) {
            double d = DistanceUtil.getDistance(point, p.location);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
