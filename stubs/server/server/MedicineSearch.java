package server;

import static server.Json.obj;
import static server.StubServer.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Medicine search over medicines.json: by keyword or commodity (category), filters, sorting, pages. */
final class MedicineSearch {
    static final String[] CATEGORY_NAMES = {"药品", "保健品", "医疗器械", "美容护肤"};

    static void register() {
        StubServer.on("/index.php", "s=Api&a=search", r -> {
            List<Map<String, Object>> found = find(r);
            int size = StubServer.intParam(r, "pagesize", 10);
            int page = StubServer.intParam(r, "pagenum", 1);
            return obj("msg", "", "list", StubServer.page(found, page, size),
                    "data", obj("currentPage", page, "total", found.size()));
        });
        StubServer.on("/index.php", "m=Api&a=shaixuan", r -> {
            List<Object> categories = new ArrayList<>();
            Map<String, Object> brands = new LinkedHashMap<>();
            boolean[] seen = new boolean[CATEGORY_NAMES.length + 1];
            for (Map<String, Object> m : matching(StubServer.data("medicines"), r.param("keyword"))) {
                int c = ((Number) m.get("category")).intValue();
                if (!seen[c]) categories.add(obj("id", String.valueOf(c), "name", CATEGORY_NAMES[c - 1]));
                seen[c] = true;
                brands.put(str(m, "brand"), obj("id", str(m, "brand"), "name", str(m, "brand")));
            }
            return obj("result", 1, "data", obj("category", categories, "brand", new ArrayList<>(brands.values())));
        });
    }

    /** The medicines a search request asks for, in the order it asks. */
    static List<Map<String, Object>> find(Request r) {
        List<Map<String, Object>> found = matching(StubServer.data("medicines"), r.param("keyword"));
        String commodity = r.param("commodityid");
        String category = r.param("category");
        String brand = r.param("brand");
        String price = r.param("ifprice");
        found.removeIf(m -> !commodity.isEmpty() && !commodity.equals(str(m, "category"))
                || !category.isEmpty() && !category.equals(str(m, "category"))
                || !brand.isEmpty() && !brand.equals(str(m, "brand"))
                || price.equals("2") && str(m, "price").isEmpty()
                || price.equals("1") && !str(m, "price").isEmpty());
        String sort = r.param("sortflag");
        int sign = sort.equals("2") ? -1 : 1;
        if (sort.equals("1") || sort.equals("2")) found.sort(Comparator.comparingDouble(m ->
                str(m, "price").isEmpty() ? Double.MAX_VALUE : sign * Double.parseDouble(str(m, "price"))));
        return found;
    }

    static List<Map<String, Object>> matching(List<Map<String, Object>> all, String keyword) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : all) {
            String text = str(m, "name") + str(m, "nameCommon") + str(m, "nameCompany") + str(m, "efficacy")
                    + str(m, "brand");
            if (text.toLowerCase().contains(keyword.trim().toLowerCase())) found.add(m);
        }
        return found;
    }
}
