package server;

import static server.Json.obj;
import static server.StubServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Queries part of the servers' stand-in: questions to doctors (questions.json) and those the
 * app asks, with their pictures, follow-ups and evaluations, kept in memory. A question asked with
 * the text of a catalogue question is answered again by the doctor who answered that one.
 */
final class Queries {
    private static final String PICTURE_URL = "http://img.club.healthapp.example";
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    /** What the app sends to the app server (m=Public), which it only logs. */
    static final List<Map<String, String>> APP_COPIES = new CopyOnWriteArrayList<>();
    private static List<Map<String, Object>> questions;
    private static int lastId = 9000;

    static void register() {
        StubServer.on("/mobile_app.php", "act=Ask", Queries::ask);
        StubServer.on("/mobile_app_new.php", "act=zhuiwen_new", Queries::followUp);
        StubServer.on("/mobile_app_new.php", "act=Myques_new", Queries::mine);
        StubServer.on("/mobile_app_new.php", "act=ques_new", Queries::detail);
        StubServer.on("/ques_app.interface.php", "type=1", Queries::evaluate);
        for (String act : new String[] {"question", "questioning", "appraisal"}) {
            StubServer.on("/apitest/", "m=Public&act=" + act, r -> {
                APP_COPIES.add(new LinkedHashMap<>(r.params));
                return obj("result", 1, "msg", "");
            });
        }
        StubServer.on("/ques/*", "", r -> PICTURES.get(r.path));
    }

    /** Every question: the catalogue's, then those asked through the app (same keys). */
    @SuppressWarnings("unchecked")
    static synchronized List<Map<String, Object>> all() {
        if (questions == null) {
            questions = new CopyOnWriteArrayList<>();
            for (Map<String, Object> q : StubServer.<List<Map<String, Object>>>data("questions")) {
                q.put("replies", new CopyOnWriteArrayList<>((List<Object>) q.get("replies")));
                questions.add(q);
            }
        }
        return questions;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(Map<String, Object> q) {
        return (List<Map<String, Object>>) q.get("replies");
    }

    private static Map<String, Object> find(String qid) {
        for (Map<String, Object> q : all()) {
            if (str(q, "qid").equals(qid)) return q;
        }
        return null;
    }

    private static Map<String, Object> reply(Map<String, Object> q, String rid, String ruid) {
        for (Map<String, Object> a : q == null ? new ArrayList<Map<String, Object>>() : replies(q)) {
            if (str(a, "rid").equals(rid) && str(a, "ruid").equals(ruid)) return a;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String asker(Request r) {
        return r.param("uid").isEmpty() ? r.param("deviceid") : r.param("uid");
    }

    /** The pictures sent as imgfile, imgfile1, imgfile2, kept under ID and served back. */
    private static List<Object> pictures(Request r, String id) {
        List<Object> urls = new ArrayList<>();
        for (String part : new String[] {"imgfile", "imgfile1", "imgfile2"}) {
            if (!r.files.containsKey(part)) continue;
            String path = "/ques/" + id + "_" + urls.size() + ".jpg";
            PICTURES.put(path, r.files.get(part));
            urls.add(PICTURE_URL + path);
        }
        return urls;
    }

    private static synchronized Object ask(Request r) {
        String qid = String.valueOf(++lastId);
        String con = r.param("con");
        List<Object> replies = new CopyOnWriteArrayList<>();
        for (Map<String, Object> q : all()) {
            if (str(q, "detail").equals(con) && !replies(q).isEmpty()) {
                Map<String, Object> a = new LinkedHashMap<>(replies(q).get(0));
                a.put("rid", String.valueOf(++lastId));
                a.put("createtime", now());
                replies.add(a);
                break;
            }
        }
        all().add(obj("qid", qid, "title", con, "detail", con, "sex", r.param("sex").equals("1") ? "女" : "男",
                "age", r.param("age"), "createtime", now(), "uid", r.param("uid"), "anonymous", r.param("anonymous"),
                "picture", pictures(r, qid), "replies", replies));
        return obj("result", 1, "msg", "提交成功");
    }

    private static synchronized Object followUp(Request r) {
        Map<String, Object> q = find(r.param("qid"));
        if (reply(q, r.param("rid"), r.param("ruid")) == null) return obj("result", 0, "msg", "该回复不存在");
        String rid = String.valueOf(++lastId);
        replies(q).add(obj("type", "user", "rid", rid, "ruid", asker(r), "nickname", "网友", "photo", "",
                "createtime", now(), "detail", r.param("con"), "picutres", pictures(r, rid)));
        return obj("result", 1, "msg", "追问成功");
    }

    /** 0 no doctor's reply, 1 replied, 3 evaluated. */
    private static int status(Map<String, Object> q) {
        if (q.containsKey("evaluation")) return 3;
        for (Map<String, Object> a : replies(q)) {
            if (str(a, "type").equals("doctor")) return 1;
        }
        return 0;
    }

    private static synchronized Object mine(Request r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> q : all()) {
            if (!r.param("uid").isEmpty() && r.param("uid").equals(str(q, "uid"))) mine.add(0, q);
        }
        mine.sort(Comparator.comparing((Map<String, Object> q) -> str(q, "createtime")).reversed());
        int size = StubServer.intParam(r, "pagesize", 10);
        int page = StubServer.intParam(r, "pagenum", 1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> q : StubServer.page(mine, page, size)) {
            list.add(obj("qid", q.get("qid"), "title", q.get("title"), "createtime", q.get("createtime"),
                    "status", status(q)));
        }
        return obj("result", 1, "msg", "", "data", obj("total", StubServer.pages(mine.size(), size),
                "pagenum", page, "list", list));
    }

    private static synchronized Object detail(Request r) {
        Map<String, Object> q = find(r.param("qid"));
        if (q == null) return obj("result", 0, "msg", "该问题不存在");
        return obj("result", 1, "data", obj("question", obj("sex", q.get("sex"), "age", q.get("age"),
                "createtime", q.get("createtime"), "detail", q.get("detail"), "picture", q.get("picture")),
                "answerdata", q.get("replies")));
    }

    private static synchronized Object evaluate(Request r) {
        Map<String, Object> q = find(r.param("qid"));
        if (reply(q, r.param("rid"), r.param("did")) == null) return obj("result", 0, "msg", "该回复不存在");
        q.put("evaluation", obj("rid", r.param("rid"), "did", r.param("did"), "uid", r.param("uid"),
                "grade", r.param("grade"), "gcons", r.param("gcons")));
        return obj("result", 1, "msg", "评价成功");
    }
}
