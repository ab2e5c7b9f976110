/* Stand-in backend (see StubServer): the endpoints of the content screens, over the store seeded from data/content.json.
 * Series, chapters and lectures of a paper; the faculty of a series and of a chapter; Q&A posts kept per chapter
 * (asking adds a question, replying adds a comment); search over papers and chapters; mock-test papers and their
 * question, answer and quiz files, served as real files, with the download counter that update_mocktest raises.
 * BASE_URL routes (api/...) need the student's x-auth-token; COURSE_BASE_URL routes (course-api/...) the
 * Ocp-Apim-Subscription-Key. A lecture is unlocked for a student when the student's record holds it in
 * "unlocked_lectures" (lecture id -> expiry text) and watched when "watched_lectures" holds it; unlock()
 * writes both. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentRoutes {
    private static JSONObject store;
    /** Downloads per mock-test file, by file name. */
    private static final Map<String, Integer> downloads = new HashMap<>();
    private static int nextQuestion = 1;

    private ContentRoutes() {
    }

    static void register(StubServer server) {
        try {
            store = StubServer.data("content.json");
            JSONArray students = store.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                server.students.putIfAbsent(students.getJSONObject(i).getString("_id"), students.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("api/courses/chapters", req -> auth(server, req, null) == null ? unauthorized() : chapters(req.seg(3), req.seg(4)));
        server.route("api/courses/lectures", req -> {
            JSONObject student = auth(server, req, req.seg(4));
            return student == null ? unauthorized() : lectures(req.seg(3), student, null);
        });
        server.route("course-api/course/lectures", req -> {
            if (!subscribed(req)) return unauthorized();
            JSONObject student = server.students.get(req.seg(4));
            if (student == null) return StubServer.message(404, "Student not found");
            return lectures(req.seg(3), student, req.seg(5));
        });
        server.route("api/courses/get_faculty", req -> auth(server, req, null) == null ? unauthorized() : seriesFaculty(req.seg(3)));
        server.route("api/courses/get_faculty/chapter", req -> auth(server, req, null) == null ? unauthorized() : chapterInfo(req.seg(4)));
        server.route("api/qanda/android/question", req -> {
            JSONObject student = auth(server, req, null);
            if (student == null) return unauthorized();
            // All posts: .../{course}/{chapter}; my posts: .../{student}/{course}/{chapter}
            if (req.seg.size() == 6) return posts(server, req.seg(4), req.seg(5), null);
            if (!student.getString("_id").equals(req.seg(4))) return unauthorized();
            return posts(server, req.seg(5), req.seg(6), req.seg(4));
        });
        server.route("api/qanda/ask", req -> {
            JSONObject student = auth(server, req, req.param("student_id"));
            return student == null ? unauthorized() : ask(req, student);
        });
        server.route("api/qanda/reply", req -> {
            JSONObject student = auth(server, req, req.param("student_id"));
            return student == null ? unauthorized() : reply(req, student);
        });
        server.route("api/courses/search/papers", req -> auth(server, req, null) == null ? unauthorized()
                : search(req.seg(4), null, req.query.get("key")));
        server.route("course-api/course/search/papers", req -> !subscribed(req) ? unauthorized()
                : search(req.seg(4), req.seg(5), req.query.get("key")));
        server.route("api/courses/get_mock_paper", req -> auth(server, req, null) == null ? unauthorized() : mockPapers(req.seg(3)));
        server.route("api/courses/get_mock_paper_qanda", req -> auth(server, req, null) == null ? unauthorized()
                : mockFiles(server, req.seg(3), req.seg(4)));
        server.route("api/courses/student/update_mocktest", req -> {
            JSONObject student = auth(server, req, req.param("student_id"));
            return student == null ? unauthorized() : updateMockTest(req);
        });
        server.route("content-files", req -> file(req.seg(1)));
        // The video MyPlaylistActivity plays: every lecture of the catalogue plays the same short clip here.
        server.route("api/courses/lecture_video", req -> lecture(req.seg(3)) == null ? StubServer.message(404, "Lecture not found")
                : new StubServer.Reply(200, java.nio.file.Files.readAllBytes(java.nio.file.Path.of("stubs", "stubserver", "data", "lecture.mp4")), "video/mp4"));
    }

    /**
     * Marks a lecture as unlocked for a student until the given expiry text, and as watched: what
     * opening it with credits does (the deduction routes call this). The lecture list then shows
     * the expiry instead of the duration, and the watched mark.
     */
    public static synchronized void unlock(StubServer server, String studentId, String lectureId, String expiry) throws Exception {
        JSONObject student = server.students.get(studentId);
        JSONObject unlocked = student.optJSONObject("unlocked_lectures");
        if (unlocked == null) student.put("unlocked_lectures", unlocked = new JSONObject());
        unlocked.put(lectureId, expiry);
        JSONArray watched = student.optJSONArray("watched_lectures");
        if (watched == null) student.put("watched_lectures", watched = new JSONArray());
        if (!has(watched, lectureId)) watched.put(lectureId);
    }

    /** A lecture of the catalogue with its id, chapter and faculty ids, or null. */
    public static JSONObject lecture(String lectureId) throws Exception {
        JSONObject lecture = store.getJSONObject("lectures").optJSONObject(lectureId);
        return lecture == null ? null : new JSONObject(lecture.toString()).put("_id", lectureId);
    }

    /** How often a mock-test file was downloaded. */
    public static synchronized int downloads(String file) {
        return downloads.getOrDefault(file, 0);
    }

    // --- requests ---

    /** The student whose token came with the request (and, when given, whose id the request names), or null. */
    private static JSONObject auth(StubServer server, StubServer.Req req, String studentId) {
        JSONObject s = server.studentByToken(req);
        return s == null || studentId == null || studentId.equals(s.optString("_id")) ? s : null;
    }

    private static boolean subscribed(StubServer.Req req) {
        String key = System.getProperty("learncab.subscriptionKey", "local-subscription-key");
        return key.equals(req.header("ocp-apim-subscription-key"));
    }

    private static StubServer.Reply unauthorized() throws Exception {
        return StubServer.message(401, "Unauthorized");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("message", "success");
    }

    // --- chapters and lectures ---

    private static StubServer.Reply chapters(String courseId, String seriesId) throws Exception {
        JSONObject series = store.getJSONObject("series").optJSONObject(seriesId);
        if (store.getJSONObject("courses").optJSONObject(courseId) == null || series == null || !paperOf(courseId, seriesId)) {
            return StubServer.message(404, "Series not found");
        }
        JSONArray data = new JSONArray();
        JSONArray sections = series.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray chapters = new JSONArray();
            JSONArray ids = section.getJSONArray("chapters");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject ch = store.getJSONObject("chapters").getJSONObject(ids.getString(j));
                chapters.put(new JSONObject().put("series", series.getString("s")).put("section", section.getString("section"))
                        .put("title", ch.getString("title")).put("_id", ids.getString(j)).put("number", ch.getString("number"))
                        .put("prefix", ch.getString("prefix")).put("lecturelength", ch.getJSONArray("lectures").length()));
            }
            data.put(new JSONObject().put("section", section.getString("section")).put("chapter", chapters));
        }
        return StubServer.ok(ok().put("data", data));
    }

    private static StubServer.Reply lectures(String chapterId, JSONObject student, String planId) throws Exception {
        JSONObject chapter = store.getJSONObject("chapters").optJSONObject(chapterId);
        if (chapter == null) return StubServer.message(404, "Chapter not found");
        String courseId = courseOfChapter(chapterId);
        if (planId != null && !inPlan(planId, paperOfChapter(chapterId))) return StubServer.message(403, "Chapter not in plan");
        JSONObject unlocked = student.optJSONObject("unlocked_lectures");
        JSONArray watched = student.optJSONArray("watched_lectures");
        JSONArray list = new JSONArray();
        JSONArray ids = chapter.getJSONArray("lectures");
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            JSONObject lec = store.getJSONObject("lectures").getJSONObject(id);
            boolean seen = false;
            for (int w = 0; watched != null && w < watched.length(); w++) seen |= id.equals(watched.optString(w));
            String xapiUrl = lec.getString("xapi_content_url");
            list.put(new JSONObject().put("title", lec.getString("title")).put("credit", lec.getString("credit")).put("_id", id)
                    .put("expiry_time", unlocked == null ? "" : unlocked.optString(id, ""))
                    .put("facutly_id", lec.getString("faculty")).put("duration", lec.getString("duration"))
                    .put("lecture_watched", seen ? "1" : "0")
                    .put("xapi_content_url", xapiUrl.isEmpty() ? "" : serverBase() + xapiUrl)
                    .put("xapi_content", lec.getString("xapi_content")));
        }
        JSONObject result = new JSONObject().put("description", chapter.getString("description")).put("course_level_id", courseId)
                .put("chapter_number", chapter.getString("number")).put("lectures", list);
        return StubServer.ok(ok().put("result", result));
    }

    private static StubServer.Reply seriesFaculty(String seriesId) throws Exception {
        JSONObject series = store.getJSONObject("series").optJSONObject(seriesId);
        if (series == null) return StubServer.message(404, "Series not found");
        JSONArray result = new JSONArray();
        JSONArray ids = series.getJSONArray("faculty");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = store.getJSONObject("faculty").getJSONObject(ids.getString(i));
            result.put(new JSONObject().put("full_name", f.getString("first_name") + " " + f.getString("last_name"))
                    .put("profile_image", f.getString("profile_image")).put("description", f.getString("description"))
                    .put("profession", f.getString("profession")));
        }
        return StubServer.ok(ok().put("result", result));
    }

    private static StubServer.Reply chapterInfo(String chapterId) throws Exception {
        JSONObject chapter = store.getJSONObject("chapters").optJSONObject(chapterId);
        if (chapter == null) return StubServer.message(404, "Chapter not found");
        JSONArray faculty = new JSONArray();
        JSONArray ids = chapter.getJSONArray("faculty");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = store.getJSONObject("faculty").getJSONObject(ids.getString(i));
            faculty.put(new JSONObject().put("first_name", f.getString("first_name")).put("last_name", f.getString("last_name"))
                    .put("profile_image", f.getString("profile_image")).put("description", f.getString("description"))
                    .put("profession", f.getString("profession")));
        }
        JSONObject result = new JSONObject().put("description", chapter.getString("description")).put("result", faculty);
        return StubServer.ok(ok().put("result", result));
    }

    // --- Q&A ---

    private static synchronized StubServer.Reply posts(StubServer server, String courseId, String chapterId, String onlyStudent) throws Exception {
        if (!chapterId.isEmpty() && !courseId.equals(courseOfChapter(chapterId))) return StubServer.message(404, "Chapter not found");
        JSONArray questions = store.getJSONObject("qanda").optJSONArray(chapterId);
        JSONArray result = new JSONArray();
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (onlyStudent != null && !onlyStudent.equals(q.getString("student"))) continue;
            JSONObject asker = person(server, q.getString("student"));
            result.put(new JSONObject().put("question", q.getString("question")).put("_id", q.getString("_id"))
                    .put("created", q.getString("created"))
                    .put("student_id", new JSONObject().put("profile_image", asker.optString("profile_image", ""))
                            .put("first_name", asker.optString("first_name", "")).put("_id", q.getString("student")))
                    .put("answer", q.getJSONArray("answer")).put("comments", q.getJSONArray("comments")));
        }
        // Newest first
        JSONArray newestFirst = new JSONArray();
        for (int i = result.length() - 1; i >= 0; i--) newestFirst.put(result.get(i));
        return StubServer.ok(ok().put("result", newestFirst));
    }

    private static synchronized StubServer.Reply ask(StubServer.Req req, JSONObject student) throws Exception {
        String question = req.param("question");
        String chapterId = req.param("chapter_id");
        if (question == null || question.trim().isEmpty()) return StubServer.message(400, "Question is required");
        if (chapterId == null || store.getJSONObject("chapters").optJSONObject(chapterId) == null) {
            return StubServer.message(404, "Chapter not found");
        }
        JSONObject qanda = store.getJSONObject("qanda");
        if (!qanda.has(chapterId)) qanda.put(chapterId, new JSONArray());
        qanda.getJSONArray(chapterId).put(new JSONObject().put("_id", "q-new-" + nextQuestion++).put("student", student.getString("_id"))
                .put("question", question.trim()).put("created", now()).put("answer", new JSONArray()).put("comments", new JSONArray()));
        return StubServer.ok(ok());
    }

    private static synchronized StubServer.Reply reply(StubServer.Req req, JSONObject student) throws Exception {
        String text = req.param("question");
        if (text == null || text.trim().isEmpty()) return StubServer.message(400, "Reply is required");
        JSONObject question = null;
        JSONObject qanda = store.getJSONObject("qanda");
        for (String chapter : keys(qanda)) {
            JSONArray list = qanda.getJSONArray(chapter);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("_id").equals(req.param("question_id"))) question = list.getJSONObject(i);
            }
        }
        if (question == null) return StubServer.message(404, "Question not found");
        if (!question.getString("student").equals(student.getString("_id"))) return StubServer.message(403, "Only the asker can reply");
        String name = req.param("name");
        question.getJSONArray("comments").put(new JSONObject()
                .put("commentUser", new JSONObject().put("name", name == null || name.isEmpty() ? student.optString("first_name") : name)
                        .put("user_type", "student").put("profile_image", student.optString("profile_image", ""))
                        .put("user_id", student.getString("_id")))
                .put("commentDate", now()).put("commentBody", text));
        return StubServer.ok(ok());
    }

    /** A student of the server, or another asker from the data file. */
    private static JSONObject person(StubServer server, String id) throws Exception {
        JSONObject s = server.students.get(id);
        return s != null ? s : store.getJSONObject("people").optJSONObject(id) != null ? store.getJSONObject("people").getJSONObject(id) : new JSONObject();
    }

    // --- search ---

    private static StubServer.Reply search(String courseId, String planId, String key) throws Exception {
        JSONObject course = store.getJSONObject("courses").optJSONObject(courseId);
        if (course == null) return StubServer.message(404, "Course not found");
        if (planId != null && !store.getJSONObject("plans").has(planId)) return StubServer.message(404, "Plan not found");
        String text = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        JSONArray data = new JSONArray();
        JSONArray papers = course.getJSONArray("papers");
        for (int i = 0; i < papers.length() && !text.isEmpty(); i++) {
            JSONObject paper = papers.getJSONObject(i);
            if (planId != null && !inPlan(planId, paper.getString("_id"))) continue;
            JSONArray seriesIds = paper.getJSONArray("series");
            if (paper.getString("title").toLowerCase(Locale.ROOT).contains(text)) {
                JSONArray series = new JSONArray();
                for (int j = 0; j < seriesIds.length(); j++) {
                    series.put(new JSONObject().put("s", store.getJSONObject("series").getJSONObject(seriesIds.getString(j)).getString("s"))
                            .put("_id", seriesIds.getString(j)));
                }
                data.put(new JSONObject().put("type", "paper").put("title", "Paper " + paper.getString("number") + ": " + paper.getString("title"))
                        .put("series", series).put("course_level", course.getString("course_level")).put("course_level_id", courseId));
            }
            for (int j = 0; j < seriesIds.length(); j++) {
                JSONObject series = store.getJSONObject("series").getJSONObject(seriesIds.getString(j));
                JSONArray sections = series.getJSONArray("sections");
                for (int k = 0; k < sections.length(); k++) {
                    JSONArray chapters = sections.getJSONObject(k).getJSONArray("chapters");
                    for (int c = 0; c < chapters.length(); c++) {
                        JSONObject ch = store.getJSONObject("chapters").getJSONObject(chapters.getString(c));
                        if (!ch.getString("title").toLowerCase(Locale.ROOT).contains(text)) continue;
                        data.put(new JSONObject().put("type", "chapter").put("title", ch.getString("number") + ". " + ch.getString("title"))
                                .put("chapter_id", chapters.getString(c)).put("paper", paper.getString("paper"))
                                .put("series", series.getString("s")).put("paper_id", paper.getString("_id"))
                                .put("course_level", course.getString("course_level")));
                    }
                }
            }
        }
        return StubServer.ok(ok().put("result", data.length() > 0 ? "1" : "0").put("data", data));
    }

    // --- mock tests ---

    private static StubServer.Reply mockPapers(String courseId) throws Exception {
        JSONObject course = store.getJSONObject("courses").optJSONObject(courseId);
        if (course == null) return StubServer.message(404, "Course not found");
        JSONArray result = new JSONArray();
        JSONArray ids = course.getJSONArray("mock_papers");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject paper = store.getJSONObject("mock_papers").getJSONObject(ids.getString(i));
            result.put(new JSONObject().put("paper_id", ids.getString(i)).put("paper_name", paper.getString("paper_name")));
        }
        return StubServer.ok(ok().put("result", result));
    }

    private static StubServer.Reply mockFiles(StubServer server, String courseId, String paperId) throws Exception {
        JSONObject paper = mockPaper(courseId, paperId);
        if (paper == null) return StubServer.message(404, "Paper not found");
        JSONArray result = new JSONArray();
        JSONArray years = paper.getJSONArray("years");
        for (int i = 0; i < years.length(); i++) {
            JSONArray playlist = new JSONArray();
            JSONArray files = years.getJSONObject(i).getJSONArray("playlist");
            for (int j = 0; j < files.length(); j++) {
                JSONObject f = files.getJSONObject(j);
                playlist.put(new JSONObject().put("title", f.getString("title")).put("source", server.base() + "content-files/" + f.getString("file")));
            }
            result.put(new JSONObject().put("year", years.getJSONObject(i).getString("year")).put("playlist", playlist));
        }
        return StubServer.ok(ok().put("result", result));
    }

    /** Raises the download count of the file the student saved, named by paper name, year and title. */
    private static synchronized StubServer.Reply updateMockTest(StubServer.Req req) throws Exception {
        String paperName = req.param("paper_name");
        String course = req.param("course_id");
        JSONObject courseObj = course == null ? null : store.getJSONObject("courses").optJSONObject(course);
        if (courseObj == null) return StubServer.message(404, "Course not found");
        JSONArray ids = courseObj.getJSONArray("mock_papers");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject paper = store.getJSONObject("mock_papers").getJSONObject(ids.getString(i));
            if (!paper.getString("paper_name").equals(paperName)) continue;
            JSONArray years = paper.getJSONArray("years");
            for (int y = 0; y < years.length(); y++) {
                if (!years.getJSONObject(y).getString("year").equals(req.param("year"))) continue;
                JSONArray files = years.getJSONObject(y).getJSONArray("playlist");
                for (int f = 0; f < files.length(); f++) {
                    if (!files.getJSONObject(f).getString("title").equals(req.param("title"))) continue;
                    String file = files.getJSONObject(f).getString("file");
                    downloads.merge(file, 1, Integer::sum);
                    return StubServer.ok(ok().put("result", new JSONObject().put("downloads", downloads.get(file))));
                }
            }
        }
        return StubServer.message(404, "Paper not found");
    }

    /** The files the mock tests and lectures point at: a one-page PDF, an html quiz or xAPI page. */
    private static StubServer.Reply file(String name) throws Exception {
        String title = null;
        for (String id : keys(store.getJSONObject("mock_papers"))) {
            JSONArray years = store.getJSONObject("mock_papers").getJSONObject(id).getJSONArray("years");
            for (int y = 0; y < years.length(); y++) {
                JSONArray files = years.getJSONObject(y).getJSONArray("playlist");
                for (int f = 0; f < files.length(); f++) {
                    if (files.getJSONObject(f).getString("file").equals(name)) title = files.getJSONObject(f).getString("title");
                }
            }
        }
        for (String id : keys(store.getJSONObject("lectures"))) {
            JSONObject lec = store.getJSONObject("lectures").getJSONObject(id);
            if (("content-files/" + name).equals(lec.getString("xapi_content_url"))) title = lec.getString("title");
        }
        if (title == null) return StubServer.message(404, "File not found");
        if (name.endsWith(".pdf")) return new StubServer.Reply(200, pdf(title), "application/pdf");
        String html = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>1. Which concept records income when it is earned?</p><p>a) Accrual b) Cash</p></body></html>";
        return new StubServer.Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A minimal valid one-page PDF showing the title. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 720 Td (" + title.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // --- catalogue lookups ---

    private static boolean paperOf(String courseId, String seriesId) throws Exception {
        JSONArray papers = store.getJSONObject("courses").getJSONObject(courseId).getJSONArray("papers");
        for (int i = 0; i < papers.length(); i++) {
            JSONArray series = papers.getJSONObject(i).getJSONArray("series");
            for (int j = 0; j < series.length(); j++) if (series.getString(j).equals(seriesId)) return true;
        }
        return false;
    }

    /** The paper (JSON object with "_id") that holds a chapter, with its course id under "course". */
    private static JSONObject paperObjectOfChapter(String chapterId) throws Exception {
        JSONObject courses = store.getJSONObject("courses");
        for (String courseId : keys(courses)) {
            JSONArray papers = courses.getJSONObject(courseId).getJSONArray("papers");
            for (int i = 0; i < papers.length(); i++) {
                JSONArray series = papers.getJSONObject(i).getJSONArray("series");
                for (int j = 0; j < series.length(); j++) {
                    JSONArray sections = store.getJSONObject("series").getJSONObject(series.getString(j)).getJSONArray("sections");
                    for (int k = 0; k < sections.length(); k++) {
                        if (has(sections.getJSONObject(k).getJSONArray("chapters"), chapterId)) {
                            return new JSONObject().put("_id", papers.getJSONObject(i).getString("_id")).put("course", courseId);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String courseOfChapter(String chapterId) throws Exception {
        JSONObject p = paperObjectOfChapter(chapterId);
        return p == null ? "" : p.getString("course");
    }

    private static String paperOfChapter(String chapterId) throws Exception {
        JSONObject p = paperObjectOfChapter(chapterId);
        return p == null ? "" : p.getString("_id");
    }

    private static boolean has(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) if (value.equals(array.getString(i))) return true;
        return false;
    }

    private static java.util.List<String> keys(JSONObject object) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static boolean inPlan(String planId, String paperId) throws Exception {
        JSONObject plan = store.getJSONObject("plans").optJSONObject(planId);
        return plan != null && has(plan.getJSONArray("papers"), paperId);
    }

    private static JSONObject mockPaper(String courseId, String paperId) throws Exception {
        JSONObject course = store.getJSONObject("courses").optJSONObject(courseId);
        if (course == null || !has(course.getJSONArray("mock_papers"), paperId)) return null;
        return store.getJSONObject("mock_papers").getJSONObject(paperId);
    }

    private static String serverBase() {
        return System.getProperty("learncab.server", "");
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
