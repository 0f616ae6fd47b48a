package server;

import static server.Json.obj;
import static server.StubServer.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** The Medicines part of the servers' stand-in: categories, hot lists, disease tags, details, sellers, shops. */
final class Medicines {
    static final String[] LIST_KEYS = {"id", "uuidProduct", "name", "nameCommon", "nameCompany", "image", "price",
            "efficacy", "category"};
    static final String[] DETAIL_KEYS = {"id", "name", "efficacy", "nameCommon", "nameCompany", "image", "price",
            "ischu", "category", "approvedsymbol", "reaction", "attentions", "taboo", "druginteration", "woman",
            "elements", "useage", "pharmacology", "overdose", "storage", "appropricate_crowd", "pakings",
            "attribute_name"};
    static final String[] SHOP_KEYS = {"store_name", "distance", "address", "url", "service", "is_send", "latitude",
            "longitude"};
    /** Metres of one degree of arc on the earth. */
    static final double DEGREE = 6371000 * Math.PI / 180;

    static void register() {
        StubServer.on("/index.php", "m=drugmobile&a=categoryjson", r -> {
            List<Object> list = new ArrayList<>();
            for (int c = 0; c < MedicineSearch.CATEGORY_NAMES.length; c++) {
                list.add(obj("id", String.valueOf(c + 1), "name", MedicineSearch.CATEGORY_NAMES[c]));
            }
            return obj("msg", "", "result", 1, "data", obj("list", list));
        });
        StubServer.on("/index.php", "s=Api&a=remen", r -> {
            Map<String, List<Object>> tabs = new LinkedHashMap<>();
            for (Map<String, Object> m : medicines()) {
                if (m.get("hot") != null) tabs.computeIfAbsent(str(m, "hot"), k -> new ArrayList<>()).add(pick(m, LIST_KEYS));
            }
            List<Object> data = new ArrayList<>();
            tabs.forEach((name, list) -> data.add(obj("hotname", name, "list", list)));
            return obj("result", 1, "msg", "", "data", data);
        });
        StubServer.on("/drugmobile.php", "a=getilltag", r -> obj("list", StubServer.data("tags")));
        StubServer.on("/drugmobile.php", "a=getdrugtaglist", r -> {
            List<Object> found = new ArrayList<>();
            if (tagInGroup(r.param("first"), r.param("id"))) {
                for (Map<String, Object> m : medicines()) {
                    if (m.get("tags") != null && ((List<?>) m.get("tags")).contains(r.param("id"))) found.add(pick(m, LIST_KEYS));
                }
            }
            return obj("list", found, "data", obj("currentPage", 1, "total", found.size()));
        });
        StubServer.on("/index.php", "s=Api&a=yao_info", r -> {
            Map<String, Object> m = medicine(r.param("id"));
            return m == null ? null : pick(m, DETAIL_KEYS);
        });
        StubServer.on("/api/rpm/method/3g/is_app/1/keyword/*", "", r -> {
            String[] rest = r.path.substring("/api/rpm/method/3g/is_app/1/keyword/".length()).split("/");
            Map<String, Object> m = medicine(rest[0]);
            if (m == null) return null;
            if (rest.length == 3 && rest[1].equals("uuidbox")) {
                return obj("list", offers(m, p -> str(p, "uuidBox").equals(rest[2])), "uuidProduct", str(m, "uuidProduct"));
            }
            List<Object> standard = offers(m, p -> !Boolean.TRUE.equals(p.get("preferential")));
            List<Object> preferential = offers(m, p -> Boolean.TRUE.equals(p.get("preferential")));
            return obj("selectedtype", standard.isEmpty() && !preferential.isEmpty() ? "perferential" : "standard",
                    "perferential", obj("list", preferential, "total", preferential.size()),
                    "standard", obj("list", standard, "total", standard.size()),
                    "uuidProduct", str(m, "uuidProduct"),
                    "spackings", packings(m, false), "ppackings", packings(m, true));
        });
        StubServer.on("/StoreVirtuallocation/getStoreVirtual/*", "", r -> {
            String[] parts = r.path.split("/");
            Map<String, String> p = new LinkedHashMap<>();
            for (int i = 3; i + 1 < parts.length; i += 2) p.put(parts[i], parts[i + 1]);
            double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
            double radius = Double.parseDouble(p.get("dis")) * DEGREE;
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> s : shops()) {
                double d = distance(lat, lng, ((Number) s.get("latitude")).doubleValue(), ((Number) s.get("longitude")).doubleValue());
                if (d > radius) continue;
                Map<String, Object> shop = new LinkedHashMap<>(s);
                shop.put("metres", d);
                shop.put("distance", d < 1000 ? Math.round(d) + "米" : String.format(Locale.ROOT, "%.1f公里", d / 1000));
                near.add(shop);
            }
            near.sort(Comparator.comparingDouble(s -> (Double) s.get("metres")));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : near) list.add(pick(s, SHOP_KEYS));
            return obj("result", 1, "msg", "", "list", list);
        });
        StubServer.on("/go.html", "", r -> {
            String policy = r.param("policyid");
            int dash = policy.lastIndexOf('-');
            if (dash < 0) return null;
            for (Map<String, Object> m : medicines()) {
                for (Map<String, Object> p : packages(m)) {
                    if (!str(p, "uuidBox").equals(policy.substring(0, dash))) continue;
                    for (Map<String, Object> seller : list(p.get("sellers"))) {
                        Map<String, Object> s = shop(str(seller, "shop"));
                        if (str(seller, "shop").equals(policy.substring(dash + 1)) && s != null) {
                            return StubServer.html(str(s, "store_name"), str(m, "name") + " " + str(p, "name"),
                                    "价格：¥" + str(seller, "price"), "地址：" + str(s, "address"), "电话：" + str(s, "service"));
                        }
                    }
                }
            }
            return null;
        });
        StubServer.on("/store.html", "", r -> {
            Map<String, Object> s = shop(r.param("id"));
            return s == null ? null : StubServer.html(str(s, "store_name"), "地址：" + str(s, "address"), "电话：" + str(s, "service"),
                    "1".equals(str(s, "is_send")) ? "支持送药上门" : "不支持送药上门");
        });
    }

    static List<Map<String, Object>> medicines() {
        return StubServer.data("medicines");
    }

    static List<Map<String, Object>> shops() {
        return StubServer.data("shops");
    }

    /** The medicine whose id or uuidProduct is ID, or null. */
    static Map<String, Object> medicine(String id) {
        for (Map<String, Object> m : medicines()) {
            if (id.equals(str(m, "id")) || id.equals(str(m, "uuidProduct"))) return m;
        }
        return null;
    }

    static Map<String, Object> shop(String id) {
        for (Map<String, Object> s : shops()) {
            if (id.equals(str(s, "id"))) return s;
        }
        return null;
    }

    static boolean tagInGroup(String first, String id) {
        for (Map<String, Object> group : list(StubServer.data("tags"))) {
            if (!first.equals(str(group, "first"))) continue;
            for (Map<String, Object> tag : list(group.get("list"))) {
                if (id.equals(str(tag, "id"))) return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object v) {
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    static List<Map<String, Object>> packages(Map<String, Object> m) {
        return list(m.get("packages"));
    }

    static Map<String, Object> pick(Map<String, Object> m, String[] keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            if (m.containsKey(k)) out.put(k, m.get(k));
        }
        return out;
    }

    static List<Object> packings(Map<String, Object> m, boolean preferential) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : packages(m)) {
            if (preferential == Boolean.TRUE.equals(p.get("preferential"))) {
                out.add(obj("uuidBox", p.get("uuidBox"), "name", p.get("name"), "wdights", p.get("wdights")));
            }
        }
        return out;
    }

    /** The offers of the packages that WHICH accepts, cheapest first. */
    static List<Object> offers(Map<String, Object> m, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : packages(m)) {
            if (!which.test(p)) continue;
            for (Map<String, Object> seller : list(p.get("sellers"))) {
                Map<String, Object> s = shop(str(seller, "shop"));
                out.add(obj("store_name", s == null ? "" : str(s, "store_name"), "shop_price", str(seller, "price"),
                        "policy_id", str(p, "uuidBox") + "-" + str(seller, "shop")));
            }
        }
        out.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "shop_price"))));
        return new ArrayList<>(out);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * Math.toDegrees(Math.asin(Math.sqrt(a))) * DEGREE;
    }
}
