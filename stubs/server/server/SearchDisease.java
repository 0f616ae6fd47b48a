package server;

import static server.Json.obj;
import static server.StubServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Diseases (diseases.json): categories, detail, search, their medicines; question search over questions.json. */
final class SearchDisease {
    @SuppressWarnings("unchecked")
    static void register() {
        StubServer.on("/yao/drugmobile.php", "a=getill", r -> {
            List<Object> categories = new ArrayList<>();
            for (Map<String, Object> c : StubServer.<List<Map<String, Object>>>data("diseases")) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> d : diseases(c)) {
                    list.add(obj("id", d.get("id"), "ill_id", d.get("ill_id"), "name", d.get("name")));
                }
                categories.add(obj("name", c.get("name"), "list", list));
            }
            return obj("list", categories);
        });
        StubServer.on("/askdoctorclient/illinfo", "", r -> {
            Map<String, Object> d = find("ill_id", r.param("ill_id"));
            return d == null ? obj("result", "0", "msg", "no such disease")
                    : obj("result", "1", "data", obj("jianjie", d.get("jianjie"), "treat", d.get("treat")));
        });
        StubServer.on("/default.php", "act=so&fun=jbnew", r -> {
            List<Object> found = new ArrayList<>();
            String keyword = r.param("keyword").trim();
            for (Map<String, Object> c : StubServer.<List<Map<String, Object>>>data("diseases")) {
                for (Map<String, Object> d : diseases(c)) {
                    if (str(d, "name").contains(keyword)) {
                        found.add(obj("id", d.get("ill_id"), "eid", d.get("id"), "name", d.get("name")));
                    }
                }
            }
            int size = StubServer.intParam(r, "num", 20);
            return obj("total", StubServer.pages(found.size(), size),
                    "list", StubServer.page(found, StubServer.intParam(r, "page", 1), size));
        });
        StubServer.on("/index.php", "s=Api&a=illproducts", r -> {
            Map<String, Object> d = find("id", r.param("idIll"));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> m : StubServer.<List<Map<String, Object>>>data("medicines")) {
                if (d != null && ((List<?>) d.get("medicines")).contains(str(m, "id"))) found.add(m);
            }
            int size = StubServer.intParam(r, "pagesize", 10);
            int page = StubServer.intParam(r, "page", 1);
            return obj("list", StubServer.page(found, page, size),
                    "data", obj("currentPage", page, "total", StubServer.pages(found.size(), size)));
        });
        StubServer.on("/mobile_app_new.php", "act=tagSearch", r -> {
            List<Object> found = new ArrayList<>();
            String keyword = r.param("keyword").trim();
            for (Map<String, Object> q : Queries.all()) {
                List<Map<String, Object>> replies = (List<Map<String, Object>>) q.get("replies");
                StringBuilder text = new StringBuilder(str(q, "title") + str(q, "detail"));
                for (Map<String, Object> reply : replies) text.append(str(reply, "detail"));
                if (!text.toString().contains(keyword)) continue;
                Map<String, Object> first = replies.isEmpty() ? obj() : replies.get(0);
                found.add(obj("qid", q.get("qid"), "title", q.get("title"), "reply", str(first, "detail"),
                        "username", str(first, "nickname"), "photo", str(first, "photo")));
            }
            int size = StubServer.intParam(r, "pagesize", 10);
            int page = StubServer.intParam(r, "pagenum", 1);
            return obj("result", 1, "data", obj("total", StubServer.pages(found.size(), size), "pagenum", page,
                    "list", StubServer.page(found, page, size)));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> diseases(Map<String, Object> category) {
        return (List<Map<String, Object>>) category.get("list");
    }

    /** The disease whose KEY is VALUE, or null. */
    private static Map<String, Object> find(String key, String value) {
        for (Map<String, Object> c : StubServer.<List<Map<String, Object>>>data("diseases")) {
            for (Map<String, Object> d : diseases(c)) {
                if (str(d, key).equals(value)) return d;
            }
        }
        return null;
    }
}
