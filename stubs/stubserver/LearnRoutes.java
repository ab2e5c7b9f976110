/*
 * Stand-in backend (see StubServer): the endpoints of the Learn and Recent tabs, over an in-memory
 * store seeded from data/learn.json: the student's subscribed courses, the papers of a course and
 * their locks under the student's plan, recent uploads, and the lectures each student opened, from
 * which recently watched (still inside the 24-hour view) and the watch history are built. Opening a
 * lecture that costs credits lowers the balance of the one credit store (PlansRoutes.credits, which
 * also serves the balances and seeds the "credits" of learn.json) and records the opening.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

final class LearnRoutes {
    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    /** How long an opened lecture stays open without paying again. */
    private static final long VIEW = DAY;

    private LearnRoutes() {
    }

    private static StubServer server;
    private static JSONObject data;
    /** plan id → plan (course, papers, start and end in ms). */
    private static final Map<String, JSONObject> plans = new HashMap<>();
    /** student id → subscriptions ({course_level_id, plan_id}). */
    private static final Map<String, JSONArray> subscriptions = new HashMap<>();
    /** student id → opened lectures, newest first ({lecture_id, course_level_id, plan_id, at}). */
    private static final Map<String, List<JSONObject>> watched = new HashMap<>();

    static void register(StubServer s) {
        try {
            server = s;
            data = StubServer.data("learn.json");
            long now = System.currentTimeMillis();
            JSONObject p = data.getJSONObject("plans");
            for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject plan = new JSONObject(p.getJSONObject(id).toString());
                long start = now - plan.getLong("started_days_ago") * DAY;
                plans.put(id, plan.put("start", start).put("end", start + plan.getLong("no_of_days") * DAY));
            }
            JSONObject subs = data.getJSONObject("subscriptions");
            for (Iterator<String> it = subs.keys(); it.hasNext(); ) {
                String student = it.next();
                subscriptions.put(student, subs.getJSONArray(student));
            }
            JSONObject w = data.getJSONObject("watched");
            for (Iterator<String> it = w.keys(); it.hasNext(); ) {
                String student = it.next();
                JSONArray a = w.getJSONArray(student);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject seed = a.getJSONObject(i);
                    JSONObject lecture = data.getJSONObject("lectures").getJSONObject(seed.getString("lecture_id"));
                    opened(student, seed.getString("lecture_id"), lecture.getString("course_level_id"), seed.getString("plan_id"),
                            now - seed.getLong("hours_ago") * HOUR);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("course-api/course/subscribed_courses", LearnRoutes::subscribedCourses);
        s.route("api/courses/papers", req -> papers(req.seg(3), null));
        s.route("course-api/course/papers", req -> keyOk(req) ? papers(req.seg(3), req.seg(4)) : denied());
        s.route("api/courses/recent_uploaded/lectures", req -> recentUploads(req.seg(5), null));
        s.route("course-api/course/recent_uploaded/lectures", req -> keyOk(req) ? recentUploads(req.seg(5), req.seg(6)) : denied());
        s.route("api/courses/recent_watched", req -> recentWatched(req.seg(3), req.seg(4), false));
        s.route("course-api/course/recent_watched", req -> keyOk(req) ? recentWatched(req.seg(3), req.seg(4), true) : denied());
        s.route("api/courses/watched_history", req -> history(req.seg(3), req.seg(4), false));
        s.route("course-api/course/watched_history", req -> keyOk(req) ? history(req.seg(3), req.seg(4), true) : denied());
        s.route("api/student_credit/credit", LearnRoutes::deductCourseCredit);
        s.route("credits-api/credits/credit", LearnRoutes::deductPlanCredit);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean keyOk(StubServer.Req req) {
        return System.getProperty("learncab.subscriptionKey", "local-subscription-key").equals(req.header("ocp-apim-subscription-key"));
    }

    private static StubServer.Reply denied() throws Exception {
        return StubServer.message(401, "Access denied");
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String day(long ms) {
        return iso(ms).substring(0, 10);
    }

    /** The time a paid view has left, as the lists show it. */
    private static String expiry(long left) {
        return String.format("%02d:%02d hrs left", left / HOUR, left % HOUR / 60000);
    }

    private static boolean active(JSONObject o) throws Exception {
        long now = System.currentTimeMillis();
        return o.getLong("start") <= now && now <= o.getLong("end");
    }

    private static JSONObject lecture(String id) {
        return data.optJSONObject("lectures").optJSONObject(id);
    }

    /** Records that the student opened a lecture (a later opening replaces the earlier one). */
    static synchronized void opened(String student, String lectureId, String course, String planId, long at) throws Exception {
        List<JSONObject> list = watched.computeIfAbsent(student, k -> new ArrayList<>());
        list.removeIf(w -> w.optString("lecture_id").equals(lectureId) && w.optString("plan_id").equals(planId));
        list.add(new JSONObject().put("lecture_id", lectureId).put("course_level_id", course).put("plan_id", planId).put("at", at));
        list.sort((a, b) -> Long.compare(b.optLong("at"), a.optLong("at")));
    }

    /** The student's openings under a plan (byPlan) or a course without a plan. */
    private static List<JSONObject> openings(String student, String scope, boolean byPlan) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : watched.getOrDefault(student, new ArrayList<>())) {
            if (byPlan ? w.optString("plan_id").equals(scope)
                    : w.optString("plan_id").isEmpty() && w.optString("course_level_id").equals(scope)) out.add(w);
        }
        return out;
    }

    // ---------------------------------------------------------------- A, B, C, D

    /** GET course-api/course/subscribed_courses/{student}[/?category=school] */
    private static synchronized StubServer.Reply subscribedCourses(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return denied();
        String studentId = req.seg(3);
        JSONArray subs = subscriptions.get(studentId);
        JSONObject student = server.students.get(studentId);
        if (subs == null && student != null && !student.optString("course_id").isEmpty()) {
            subs = new JSONArray().put(new JSONObject().put("course_level_id", student.getString("course_id")).put("plan_id", ""));
        }
        if (subs == null || subs.length() == 0) return StubServer.message(200, "No subscribed course");
        JSONArray out = new JSONArray();
        for (int i = 0; i < subs.length(); i++) {
            String courseId = subs.getJSONObject(i).getString("course_level_id");
            String planId = subs.getJSONObject(i).getString("plan_id");
            JSONObject course = data.getJSONObject("courses").optJSONObject(courseId);
            if (course == null) continue;
            JSONObject plan = plans.get(planId);
            out.put(new JSONObject().put("course_level", course.getString("course_level")).put("course_level_id", courseId)
                    .put("first_subtitle", course.getString("first_subtitle")).put("last_title", course.getString("last_title"))
                    .put("image", course.getString("image")).put("main_course", course.getString("main_course"))
                    .put("plan_id", planId).put("plan_name", plan == null ? "" : plan.getString("plan_name"))
                    .put("qanda", course.getBoolean("qanda")));
        }
        return StubServer.ok(new JSONObject().put("message", "success").put("data", out));
    }

    /** GET api/courses/papers/{course}[/?category=school] and course-api/course/papers/{course}/{plan}: papers, locked outside the plan. */
    private static synchronized StubServer.Reply papers(String courseId, String planId) throws Exception {
        JSONArray papers = data.getJSONObject("papers").optJSONArray(courseId);
        if (papers == null) return StubServer.message(404, "No papers found");
        JSONObject plan = planId == null ? null : plans.get(planId);
        if (planId != null && (plan == null || !plan.getString("course_level_id").equals(courseId))) {
            return StubServer.message(404, "No plan found");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < papers.length(); i++) {
            JSONObject p = papers.getJSONObject(i);
            JSONObject paper = new JSONObject().put("number", p.getString("number")).put("icon", p.getString("icon"))
                    .put("paper", p.getString("paper")).put("title", p.getString("title")).put("color", p.getString("color"))
                    .put("series", p.getJSONArray("series"));
            if (plan != null) {
                boolean inPlan = false;
                JSONArray included = plan.getJSONArray("papers");
                for (int j = 0; j < included.length(); j++) inPlan |= included.getString(j).equals(p.getString("_id"));
                paper.put("start_date", iso(plan.getLong("start"))).put("end_date", iso(plan.getLong("end")))
                        .put("lock_status", !inPlan).put("plan_status", active(plan));
            }
            out.put(paper);
        }
        return StubServer.ok(new JSONObject().put("message", "success")
                .put("android_update_status", data.getString("android_update_status")).put("data", out));
    }

    /** GET …recent_uploaded/lectures/{student}/{course}[/{plan}]: the course's newest lectures. */
    private static synchronized StubServer.Reply recentUploads(String courseId, String planId) throws Exception {
        JSONObject plan = planId == null ? null : plans.get(planId);
        List<JSONObject> uploads = new ArrayList<>();
        JSONObject lectures = data.getJSONObject("lectures");
        for (Iterator<String> it = lectures.keys(); it.hasNext(); ) {
            JSONObject l = lectures.getJSONObject(it.next());
            if (l.getString("course_level_id").equals(courseId)) uploads.add(l);
        }
        uploads.sort((a, b) -> b.optString("uploaded").compareTo(a.optString("uploaded")));
        JSONObject course = data.getJSONObject("courses").optJSONObject(courseId);
        JSONArray out = new JSONArray();
        for (JSONObject l : uploads.subList(0, Math.min(6, uploads.size()))) {
            JSONObject paper = null;
            JSONArray papers = data.getJSONObject("papers").getJSONArray(courseId);
            for (int i = 0; i < papers.length(); i++) {
                if (papers.getJSONObject(i).getString("_id").equals(l.getString("paper_id"))) paper = papers.getJSONObject(i);
            }
            // "series" is the series name, which the app shows (search sends it too).
            String series = "";
            JSONArray named = paper == null ? new JSONArray() : paper.getJSONArray("series");
            for (int i = 0; i < named.length(); i++) {
                if (named.getJSONObject(i).getString("_id").equals(l.getString("series"))) series = named.getJSONObject(i).getString("s");
            }
            out.put(new JSONObject().put("paper_id", l.getString("paper_id")).put("paper", paper == null ? "" : paper.getString("paper"))
                    .put("chapter", l.getString("title")).put("number", l.getString("number"))
                    .put("chapter_id", l.getString("chapter_id")).put("course", course == null ? "" : course.getString("main_course"))
                    .put("course_level_id", courseId).put("series", series)
                    .put("icon", paper == null ? "" : paper.getString("icon"))
                    .put("start_date", plan == null ? "" : day(plan.getLong("start")))
                    .put("end_date", plan == null ? "" : day(plan.getLong("end")))
                    .put("plan_status", plan == null || active(plan)));
        }
        if (out.length() == 0) return StubServer.message(200, "No recent uploads");
        return StubServer.ok(new JSONObject().put("message", "success").put("data", out));
    }

    // ---------------------------------------------------------------- H, I

    /** Lowers the balance and records the opening; a lecture still inside its view is not charged again. */
    private static String deduct(String studentId, String scope, String courseId, String planId, String lectureId, String creditText) throws Exception {
        JSONObject c = PlansRoutes.credits(studentId, scope);
        if (c == null) return "No plan found";
        long now = System.currentTimeMillis();
        for (JSONObject w : openings(studentId, planId.isEmpty() ? courseId : planId, !planId.isEmpty())) {
            if (w.getString("lecture_id").equals(lectureId) && now - w.getLong("at") < VIEW) return null;
        }
        int credit;
        try {
            credit = Integer.parseInt(creditText.trim());
        } catch (NumberFormatException e) {
            return "Invalid credit";
        }
        if (!active(c)) return "Package Expired ! Upgrade plan";
        if (c.getInt("balance_credits") < credit) return "Credit is Exhausted";
        c.put("balance_credits", c.getInt("balance_credits") - credit);
        opened(studentId, lectureId, courseId, planId, now);
        // The lecture lists show it open for the view that was paid for.
        if (server.students.containsKey(studentId)) ContentRoutes.unlock(server, studentId, lectureId, expiry(VIEW));
        return null;
    }

    /** POST api/student_credit/credit/{course}/{student}/{credit}/{lecture}/?device=… (form: course, chapter_id, faculty_id, paper_id) */
    private static synchronized StubServer.Reply deductCourseCredit(StubServer.Req req) throws Exception {
        String studentId = req.seg(4);
        if (!server.tokenOk(req, studentId)) return StubServer.message(401, "Invalid token");
        String failed = deduct(studentId, req.seg(3), req.seg(3), "", req.seg(6), req.seg(5));
        // The app opens the lecture on this exact message.
        if (failed == null) return StubServer.message(200, "succeess");
        return StubServer.ok(new JSONObject().put("message", "failed").put("result", failed));
    }

    /** POST credits-api/credits/credit (JSON: student_id, plan_id, lecture_id, lecture_view_credit, course_level_id, …) */
    private static synchronized StubServer.Reply deductPlanCredit(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return denied();
        JSONObject body = req.json();
        String planId = body.optString("plan_id");
        String failed = deduct(body.optString("student_id"), planId, body.optString("course_level_id"), planId,
                body.optString("lecture_id"), body.optString("lecture_view_credit"));
        if (failed == null) return StubServer.message(200, "success");
        return StubServer.ok(new JSONObject().put("message", "failed").put("result", failed));
    }

    // ---------------------------------------------------------------- F, G

    /** One watched lecture as both lists show it. */
    private static JSONObject row(String studentId, JSONObject w, boolean byPlan) throws Exception {
        String id = w.getString("lecture_id");
        JSONObject l = lecture(id);
        if (l == null) l = new JSONObject();
        JSONObject c = PlansRoutes.credits(studentId, byPlan ? w.getString("plan_id") : w.getString("course_level_id"));
        boolean valid = System.currentTimeMillis() - w.getLong("at") < VIEW;
        return new JSONObject().put("lecture_id", id).put("lecture", l.optString("lecture")).put("lecture_name", l.optString("lecture"))
                .put("chapter", l.optString("number") + ". " + l.optString("title")).put("chapter_name", l.optString("title"))
                .put("title", l.optString("title")).put("number", l.optString("number")).put("chapter_number", l.optString("number"))
                .put("chapter_id", l.optString("chapter_id")).put("credit", l.optString("credit", "0"))
                .put("faculty_id", l.optString("faculty_id")).put("course_level_id", w.getString("course_level_id"))
                .put("paper_id", l.optString("paper_id")).put("xapi_content", l.optString("xapi_content"))
                .put("xapi_content_url", l.optString("xapi_content_url"))
                .put("package_status", c != null && active(c) ? "1" : "0").put("lecture_validity_status", valid ? "1" : "0");
    }

    /** GET …recent_watched/{student}/{course or plan}: lectures still inside their view, newest first. */
    private static synchronized StubServer.Reply recentWatched(String studentId, String scope, boolean byPlan) throws Exception {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject w : openings(studentId, scope, byPlan)) {
            long left = VIEW - (now - w.getLong("at"));
            if (left <= 0) continue;
            out.put(row(studentId, w, byPlan).put("credit_expiry", expiry(left)));
        }
        if (out.length() == 0) return StubServer.message(200, "No recent watched Lecture");
        return StubServer.ok(new JSONObject().put("message", "success").put("data", out));
    }

    /** GET …watched_history/{student}/{course or plan}: every opened lecture, grouped by the day it was opened. */
    private static synchronized StubServer.Reply history(String studentId, String scope, boolean byPlan) throws Exception {
        Map<String, JSONArray> byDay = new LinkedHashMap<>();
        for (JSONObject w : openings(studentId, scope, byPlan)) {
            byDay.computeIfAbsent(day(w.getLong("at")), k -> new JSONArray()).put(row(studentId, w, byPlan));
        }
        if (byDay.isEmpty()) return StubServer.message(200, "No history");
        JSONArray out = new JSONArray();
        int sno = 1;
        for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
            out.put(new JSONObject().put("date", e.getKey()).put("sno", String.valueOf(sno++)).put("data", e.getValue()));
        }
        return StubServer.ok(new JSONObject().put("message", "success").put("data", out));
    }
}
