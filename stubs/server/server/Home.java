package server;

import static server.Json.obj;
import static server.StubServer.str;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Home and account: update check and package, banners, recommended apps, sign-in stand-in, feedback. */
final class Home {
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Set<String> PHONES = new HashSet<>();
    private static final Map<String, List<Map<String, Object>>> FEEDBACK = new HashMap<>();

    static void register() {
        StubServer.on("/api/", "m=Askintegral&act=apply", r -> {
            Map<String, Object> u = StubServer.<Map<String, Map<String, Object>>>data("home").get("update");
            String edition = r.param("edition");
            if (!edition.matches("[\\d.]+")) return ""; // a version it can't read (an app without one): an empty reply
            int type = compare(edition, str(u, "version")) >= 0 ? 3 : compare(edition, str(u, "forcedBelow")) < 0 ? 1 : 2;
            return obj("result", 1, "type", type, "msg", type == 3 ? "已是最新版本" : str(u, "msg"),
                    "minut", "", "seconds", "", "data", type == 3 ? "" : str(u, "package"));
        });
        StubServer.on("*", "", r -> r.path.endsWith(".apk")
                ? Files.readAllBytes(new File(StubServer.dataDir, "update.apk").toPath()) : null);
        StubServer.on("/index.php", "s=Api&a=banner", r ->
                obj("result", 1, "msg", "", "data", StubServer.<Map<String, Object>>data("home").get("banners")));
        StubServer.on("/banner/*", "", r -> {
            for (Map<String, Object> b : StubServer.<Map<String, List<Map<String, Object>>>>data("home").get("banners")) {
                if (r.path.equals("/banner/" + str(b, "id") + ".html")) {
                    return StubServer.html(str(b, "title"), str(b, "content"));
                }
            }
            return null;
        });
        StubServer.on("/api/", "act=appShow", r ->
                obj("result", 1, "msg", "", "data", obj("list", StubServer.<Map<String, Object>>data("home").get("apps"))));
        StubServer.on("/web_oauth/oauthLogin.php", "act=UserLogin", r -> {
            String user = r.param("user");
            String uid = String.valueOf(user.hashCode() & 0x7fffffff);
            return obj("result", 1, "msg", "", "data", obj("userid", uid, "nickname", user,
                    "photo", "http://img.drugapp.example/user/" + uid + ".png"));
        });
        StubServer.on("/mobile_app_new.php", "act=regcode", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}")) return obj("result", 0, "msg", "手机号码格式不正确");
            synchronized (CODES) {
                CODES.put(phone, phone.substring(5));
            }
            return obj("result", 1, "msg", "验证码已发送");
        });
        StubServer.on("/mobile_app_new.php", "act=mbreg", r -> {
            String phone = r.param("phone");
            synchronized (CODES) {
                if (!r.param("code").equals(CODES.get(phone))) return obj("result", 0, "msg", "验证码错误");
                if (!PHONES.add(phone)) return obj("result", 0, "msg", "该手机号已注册");
            }
            return obj("result", 1, "msg", "注册成功");
        });
        StubServer.on("/mobile_app.php", "act=UpdPassword", r -> r.param("uid").isEmpty() || r.param("newpassword").isEmpty()
                ? obj("result", 0, "msg", "修改失败") : obj("result", 1, "msg", "修改成功"));
        StubServer.on("/default.php", "act=m&fun=Answer", r -> {
            int size = StubServer.intParam(r, "pagesize", 10);
            int page = StubServer.intParam(r, "pagenum", 1);
            synchronized (FEEDBACK) {
                List<Map<String, Object>> all = FEEDBACK.getOrDefault(r.param("uid"), new ArrayList<>());
                int n = all.size();
                List<Map<String, Object>> items = new ArrayList<>(
                        all.subList(Math.max(0, n - page * size), Math.max(0, n - (page - 1) * size)));
                return obj("code", 10000, "msg", "", "total", StubServer.pages(n, size), "data", items);
            }
        });
        StubServer.on("/default.php", "act=m&fun=AddQuestion", r -> {
            if (r.param("uid").isEmpty() || r.param("title").isEmpty()) return obj("code", "10001", "msg", "参数错误");
            synchronized (FEEDBACK) {
                List<Map<String, Object>> list = FEEDBACK.computeIfAbsent(r.param("uid"), k -> new ArrayList<>());
                list.add(obj("fromid", "1", "touid", "0", "title", r.param("title")));
                list.add(obj("fromid", "0", "touid", "1", "title", "您的反馈已收到，我们会尽快处理，感谢您的支持！"));
                return obj("code", "10000", "msg", "", "data", obj("id", list.size() - 1));
            }
        });
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
