/*
 * Stand-in backend (see StubServer): the endpoints of the credits, plans, bundles, checkout,
 * billing and membership screens, over an in-memory store seeded from data/plans.json.
 * Credit balances are whole numbers per student and course level (subscriptions) and per student
 * and bought plan; a student with nothing for a course level gets the free trial on first use.
 * The learn routes' seeded balances (data/learn.json "credits") are part of the same store, and
 * credits() hands a record to the routes that lower it (the lecture-opening deductions).
 * Purchases are recorded only for a payment id that the payment side reported as paid and that
 * has not been used before (see pay(): only tests call it, the app's checkout stand-in never pays).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PlansRoutes {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private PlansRoutes() {
    }

    private static JSONObject data;
    private static StubServer server;
    /** student id → course level id → subscription (package, dates in ms, credits). */
    private static final Map<String, Map<String, JSONObject>> subscriptions = new HashMap<>();
    /** student id → plan id → bought marketplace plan (dates in ms, credits). */
    private static final Map<String, Map<String, JSONObject>> plans = new HashMap<>();
    /** student id → membership (id, dates, sub-pack expiry in ms). */
    private static final Map<String, JSONObject> memberships = new HashMap<>();
    /** payment id → amount in rupees, for payments reported as paid and not yet used. */
    private static final Map<String, Integer> paidPayments = new HashMap<>();
    private static final Set<String> usedPayments = new HashSet<>();
    /** Students that have used a referral code. */
    private static final Set<String> referralUsed = new HashSet<>();
    private static final Map<String, JSONObject> invoices = new LinkedHashMap<>();
    private static long started;
    private static int membershipCount;

    /** Seeds balances: student → course level or plan id → record; "New Plan" records are bought plans. */
    private static void seed(JSONObject seed) throws Exception {
        for (Iterator<String> st = seed.keys(); st.hasNext(); ) {
            String student = st.next();
            JSONObject byScope = seed.getJSONObject(student);
            for (Iterator<String> c = byScope.keys(); c.hasNext(); ) {
                String scope = c.next();
                JSONObject sub = new JSONObject(byScope.getJSONObject(scope).toString());
                long start = started - sub.getLong("started_days_ago") * DAY;
                sub.put("start", start).put("end", start + sub.getLong("no_of_days") * DAY);
                if (!sub.has("credits_per_month")) sub.put("credits_per_month", sub.getInt("total_credits") * 30 / sub.getInt("no_of_days"));
                if (sub.getString("package_type").equals("New Plan")) plansOf(student).put(scope, sub);
                else subscriptionsOf(student).put(scope, sub);
            }
        }
    }

    /**
     * The credit record of a student for a bought plan id (null for a plan not bought) or a course
     * level (the free trial on first use): balance_credits, total_credits, credits_per_month, no_of_days, package_type, and
     * start and end in ms. The routes that charge for a lecture lower its balance_credits.
     */
    static synchronized JSONObject credits(String student, String scope) throws Exception {
        JSONObject plan = plansOf(student).get(scope);
        if (plan != null || marketPlan(scope) != null) return plan; // a plan not bought has no credits
        return subscription(student, scope);
    }

    static void register(StubServer s) {
        try {
            server = s;
            data = StubServer.data("plans.json");
            started = System.currentTimeMillis();
            seed(data.getJSONObject("subscriptions"));
            JSONObject learn = StubServer.data("learn.json").optJSONObject("credits");
            if (learn != null) seed(learn);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("api/student_credit/credit-balance", PlansRoutes::courseBalance);
        s.route("credits-api/credits/credit-balance", PlansRoutes::planBalance);
        s.route("api/student_package/topups", PlansRoutes::topups);
        s.route("api/student_package/packages", PlansRoutes::packages);
        s.route("api/student_package/membership/packages", PlansRoutes::membershipPackages);
        s.route("api/student_package/check-promocode/student-package", PlansRoutes::promoCode);
        s.route("api/student_package/save/student-package", PlansRoutes::savePackage);
        s.route("api/student_package/save/student-topup", PlansRoutes::saveTopUp);
        s.route("api/student_package/save/student-membership", PlansRoutes::saveMembership);
        s.route("api/register/student/address/update", PlansRoutes::addressUpdate);
        s.route("api/report/student/new_plan/invoice", PlansRoutes::invoice);
        s.route("market-api/marketplace/getCourses", PlansRoutes::marketCourses);
        s.route("market-api/marketplace/get_plans", PlansRoutes::marketPlans);
        s.route("market-api/marketplace/refferal_code_validation", PlansRoutes::referralCode);
        s.route("market-api/marketplace/activate_plan", PlansRoutes::activatePlan);
    }

    /**
     * The payment side's report of a captured payment of the given amount in rupees: returns its
     * id. Only tests call this (the app's checkout stand-in never reports a payment as made).
     */
    public static synchronized String pay(int rupees) {
        String id = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        paidPayments.put(id, rupees);
        return id;
    }

    // ---------------------------------------------------------------- helpers

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String shown(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", java.util.Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static Map<String, JSONObject> subscriptionsOf(String student) {
        return subscriptions.computeIfAbsent(student, k -> new HashMap<>());
    }

    private static Map<String, JSONObject> plansOf(String student) {
        return plans.computeIfAbsent(student, k -> new HashMap<>());
    }

    /** The student's subscription for a course level; the free trial starts on first use. */
    private static JSONObject subscription(String student, String course) throws Exception {
        JSONObject sub = subscriptionsOf(student).get(course);
        if (sub == null) {
            JSONObject trial = data.getJSONObject("trial");
            long now = System.currentTimeMillis();
            sub = new JSONObject().put("package_id", "").put("package_type", trial.getString("package_type"))
                    .put("total_credits", trial.getInt("credits_per_month")).put("balance_credits", trial.getInt("credits_per_month"))
                    .put("credits_per_month", trial.getInt("credits_per_month")).put("no_of_days", trial.getInt("days"))
                    .put("start", now).put("end", now + trial.getInt("days") * DAY);
            subscriptionsOf(student).put(course, sub);
        }
        return sub;
    }

    private static boolean active(JSONObject sub) throws Exception {
        long now = System.currentTimeMillis();
        return sub.getLong("start") <= now && now <= sub.getLong("end");
    }

    private static boolean trial(JSONObject sub) throws Exception {
        return sub.getString("package_type").equalsIgnoreCase(data.getJSONObject("trial").getString("package_type"));
    }

    /** The balance reply every credit screen reads ("result"; NewPlanFragment reads "data"). */
    private static StubServer.Reply balanceReply(JSONObject sub, String packageType) throws Exception {
        long now = System.currentTimeMillis();
        long start = sub.getLong("start");
        long end = sub.getLong("end");
        long daysLeft = Math.max(0, (end - now) / DAY);
        int remainingMonths = trial(sub) ? 0 : (int) (daysLeft / 30);
        String renew = remainingMonths > 1 ? iso(start + ((now - start) / (30 * DAY) + 1) * 30 * DAY) : "";
        int totalMonths = Math.max(1, sub.getInt("no_of_days") / 30);
        JSONObject result = new JSONObject()
                .put("balance_credits", String.valueOf(sub.getInt("balance_credits")))
                .put("credits_per_month", String.valueOf(sub.getInt("credits_per_month")))
                .put("total_credits", String.valueOf(sub.getInt("total_credits")))
                .put("start_date", iso(start)).put("end_date", iso(end))
                .put("package_type", packageType).put("status", active(sub) ? "1" : "0")
                .put("no_of_days", String.valueOf(sub.getInt("no_of_days")))
                .put("remaining_months", String.valueOf(remainingMonths)).put("credit_renew", renew)
                .put("total_months", String.valueOf(totalMonths))
                .put("past_months", String.valueOf(Math.max(0, totalMonths - remainingMonths)))
                .put("past_image", "").put("remaining_image", "");
        return StubServer.ok(new JSONObject().put("message", "success").put("result", result)
                .put("data", new JSONObject(result.toString())));
    }

    private static JSONObject student(String id) {
        return server.students.get(id);
    }

    private static boolean keyOk(StubServer.Req req) {
        return System.getProperty("learncab.subscriptionKey", "local-subscription-key").equals(req.header("ocp-apim-subscription-key"));
    }

    private static String mainCourse(String course) throws Exception {
        JSONObject level = data.getJSONObject("levels").optJSONObject(course);
        return level == null ? "" : level.getString("main_course_id");
    }

    private static JSONObject catalogue(String array, String id) throws Exception {
        JSONArray a = data.getJSONArray(array);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("_id").equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    /** Takes a paid, unused payment of exactly this amount; false leaves everything as it was. */
    private static boolean takePayment(String paymentId, String amount) {
        Integer paid = paymentId == null ? null : paidPayments.get(paymentId);
        if (paid == null || usedPayments.contains(paymentId)) return false;
        try {
            if (paid != Integer.parseInt(amount.trim())) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        usedPayments.add(paymentId);
        return true;
    }

    private static StubServer.Reply activation(String result) throws Exception {
        return StubServer.ok(new JSONObject().put("activation_result", result));
    }

    // ---------------------------------------------------------------- balances

    /** GET api/student_credit/credit-balance/{course level}/{student}[?category=school] */
    private static synchronized StubServer.Reply courseBalance(StubServer.Req req) throws Exception {
        if (req.seg.size() < 5) return StubServer.message(200, "No course selected");
        String course = req.seg(3);
        String studentId = req.seg(4);
        if (student(studentId) == null) return StubServer.message(404, "Student not found");
        JSONObject sub = subscription(studentId, course);
        return balanceReply(sub, sub.getString("package_type"));
    }

    /** GET credits-api/credits/credit-balance/{student}/{plan} */
    private static synchronized StubServer.Reply planBalance(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        JSONObject plan = plansOf(req.seg(3)).get(req.seg(4));
        if (plan == null) return StubServer.message(200, "No plan found");
        return balanceReply(plan, "New Plan");
    }

    // ---------------------------------------------------------------- catalogue

    /** GET api/student_package/topups/{course level}/{student} */
    private static synchronized StubServer.Reply topups(StubServer.Req req) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray a = data.getJSONArray("topups");
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.getJSONObject(i);
            out.put(new JSONObject().put("_id", t.getString("_id")).put("title", t.getString("title"))
                    .put("status", t.getString("status")).put("no_of_credits", String.valueOf(t.getInt("no_of_credits")))
                    .put("amount", String.valueOf(t.getInt("amount"))).put("main_course_id", mainCourse(req.seg(3))));
        }
        return StubServer.ok(new JSONObject().put("message", "success").put("data", out));
    }

    /** GET api/student_package/packages/{course level}/{student}: the current plan and the packages. */
    private static synchronized StubServer.Reply packages(StubServer.Req req) throws Exception {
        String course = req.seg(3);
        if (student(req.seg(4)) == null) return StubServer.message(404, "Student not found");
        JSONObject sub = subscription(req.seg(4), course);
        JSONObject current = new JSONObject().put("package_type", sub.getString("package_type"))
                .put("expiry_date", shown(sub.getLong("end"))).put("status", active(sub) ? "1" : "0");
        JSONArray out = new JSONArray();
        JSONArray a = data.getJSONArray("packages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            out.put(new JSONObject().put("_id", p.getString("_id")).put("title", p.getString("title"))
                    .put("amount", String.valueOf(p.getInt("amount"))).put("total_credits", String.valueOf(p.getInt("total_credits")))
                    .put("no_of_days", String.valueOf(p.getInt("no_of_days"))).put("g_start_color", p.getString("g_start_color"))
                    .put("g_end_color", p.getString("g_end_color")).put("main_course_id", mainCourse(course))
                    .put("package_type", p.getString("package_type")));
        }
        return StubServer.ok(new JSONObject().put("message", "success").put("current_plan", current).put("data", out));
    }

    /** GET api/student_package/membership/packages/{course level}/{main course}/{student} */
    private static synchronized StubServer.Reply membershipPackages(StubServer.Req req) throws Exception {
        JSONObject pack = data.getJSONObject("membership");
        JSONObject sub = pack.getJSONObject("sub_pack");
        JSONObject m = memberships.get(req.seg(req.seg.size() - 1)); // the student: the main course id may be empty
        long now = System.currentTimeMillis();
        String id = m == null ? "" : m.getString("membership_id");
        long start = m == null ? now : m.getLong("start");
        long end = m == null ? now + pack.getInt("validity") * 30L * DAY : m.getLong("end");
        long subExpiry = m == null ? now : m.getLong("sub_expiry");
        JSONObject result = new JSONObject().put("membership_id", id)
                .put("amount", String.valueOf(pack.getInt("amount"))).put("validity", String.valueOf(pack.getInt("validity")))
                .put("_id", pack.getString("_id")).put("start_date", iso(start)).put("end_date", iso(end))
                .put("package_id", new JSONObject().put("title", sub.getString("title"))
                        .put("credits_per_month", sub.getInt("credits_per_month")).put("no_of_days", sub.getInt("no_of_days"))
                        .put("_id", sub.getString("_id")).put("amount", sub.getInt("amount")))
                .put("packageDetail", new JSONObject().put("package_status", m != null && now <= subExpiry ? "1" : "0")
                        .put("expiry_date", iso(subExpiry)));
        return StubServer.ok(new JSONObject().put("message", "success").put("membershipId", id).put("result", result));
    }

    // ---------------------------------------------------------------- codes

    /** POST api/student_package/check-promocode/student-package (form package_id, promocode) */
    private static synchronized StubServer.Reply promoCode(StubServer.Req req) throws Exception {
        JSONObject pack = catalogue("packages", String.valueOf(req.param("package_id")));
        String code = String.valueOf(req.param("promocode")).trim().toUpperCase();
        JSONObject rule = data.getJSONObject("promo_codes").optJSONObject(code);
        String error = null;
        if (pack == null) error = "Invalid package";
        else if (rule == null) error = "Invalid promo code";
        else if (System.currentTimeMillis() > started + rule.getLong("expires_in_days") * DAY) error = "Promo code expired";
        if (error != null) {
            return StubServer.ok(new JSONObject().put("message", "failed").put("data", new JSONObject().put("response", error)));
        }
        int amount = pack.getInt("amount");
        int discount = rule.getString("rule").equals("percent")
                ? Math.min(amount * rule.getInt("value") / 100, rule.optInt("max", amount))
                : Math.min(rule.getInt("value"), amount);
        return StubServer.ok(new JSONObject().put("message", "success").put("data", new JSONObject()
                .put("discount_amout", String.valueOf(discount)).put("status", "1")
                .put("discount", rule.getString("rule").equals("percent") ? rule.getInt("value") + "%" : String.valueOf(rule.getInt("value")))
                .put("discounted_value", String.valueOf(amount - discount))));
    }

    /** The referral code's message for this student, per the stored codes. */
    private static String referralCheck(String code, String studentId) throws Exception {
        JSONObject ref = data.getJSONObject("referral_codes").optJSONObject(code.trim().toUpperCase());
        if (ref == null) return "InValid Referral Code.";
        if (ref.getString("student_id").equals(studentId)) return "Sorry you can't apply your own promocode";
        if (referralUsed.contains(studentId)) return "Sorry you have already applied promocode..";
        return "Valid Referral Code.";
    }

    /** GET market-api/marketplace/refferal_code_validation/{code}/{student} */
    private static synchronized StubServer.Reply referralCode(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        String code = req.seg(3);
        String message = referralCheck(code, req.seg(4));
        JSONObject reply = new JSONObject().put("status", 200).put("message", message);
        if (message.equals("Valid Referral Code.")) {
            JSONObject ref = data.getJSONObject("referral_codes").getJSONObject(code.trim().toUpperCase());
            reply.put("data", new JSONArray().put(new JSONObject().put("refferal_price", ref.getInt("refferal_price"))
                    .put("_id", ref.getString("student_id"))));
        }
        return StubServer.ok(reply);
    }

    // ---------------------------------------------------------------- purchases

    /** POST api/student_package/save/student-package: a package, or the membership's monthly renewal. */
    private static synchronized StubServer.Reply savePackage(StubServer.Req req) throws Exception {
        String studentId = req.param("student_id");
        if (!server.tokenOk(req, studentId)) return StubServer.message(401, "Invalid token");
        String packageId = String.valueOf(req.param("package_id"));
        String course = String.valueOf(req.param("course_level_id"));
        JSONObject subPack = data.getJSONObject("membership").getJSONObject("sub_pack");
        JSONObject pack = catalogue("packages", packageId);
        long now = System.currentTimeMillis();
        if (packageId.equals(subPack.getString("_id"))) {
            JSONObject m = memberships.get(studentId);
            if (m == null) return activation("No membership");
            if (now <= m.getLong("sub_expiry")) return activation("Monthly pack already active");
            if (!takePayment(req.param("payment_id"), String.valueOf(req.param("amount")))) return activation("Payment not received");
            m.put("sub_expiry", now + subPack.getInt("no_of_days") * DAY);
            JSONObject sub = subscription(studentId, course);
            sub.put("balance_credits", sub.getInt("balance_credits") + subPack.getInt("credits_per_month"));
            return activation("success");
        }
        if (pack == null) return activation("Invalid package");
        JSONObject current = subscription(studentId, course);
        if (active(current) && !trial(current)) return activation("Package already bought for this course");
        if (!takePayment(req.param("payment_id"), String.valueOf(req.param("amount")))) return activation("Payment not received");
        int days = pack.getInt("no_of_days");
        subscriptionsOf(studentId).put(course, new JSONObject().put("package_id", packageId)
                .put("package_type", pack.getString("title")).put("total_credits", pack.getInt("total_credits"))
                .put("balance_credits", pack.getInt("total_credits")).put("credits_per_month", pack.getInt("total_credits") * 30 / days)
                .put("no_of_days", days).put("start", now).put("end", now + days * DAY));
        return activation("success");
    }

    /** POST api/student_package/save/student-topup: adds a top-up's credits to an active subscription. */
    private static synchronized StubServer.Reply saveTopUp(StubServer.Req req) throws Exception {
        String studentId = req.param("student_id");
        if (!server.tokenOk(req, studentId)) return StubServer.message(401, "Invalid token");
        JSONObject topUp = catalogue("topups", String.valueOf(req.param("topup_id")));
        if (topUp == null) return activation("Invalid top-up");
        JSONObject sub = subscription(studentId, String.valueOf(req.param("course_level_id")));
        if (!active(sub)) return activation("No active package");
        if (!takePayment(req.param("payment_id"), String.valueOf(req.param("amount")))) return activation("Payment not received");
        sub.put("balance_credits", sub.getInt("balance_credits") + topUp.getInt("no_of_credits"));
        sub.put("total_credits", sub.getInt("total_credits") + topUp.getInt("no_of_credits"));
        return activation("success");
    }

    /** POST api/student_package/save/student-membership: the membership pack for its validity. */
    private static synchronized StubServer.Reply saveMembership(StubServer.Req req) throws Exception {
        String studentId = req.param("student_id");
        if (!server.tokenOk(req, studentId)) return StubServer.message(401, "Invalid token");
        JSONObject pack = data.getJSONObject("membership");
        if (!pack.getString("_id").equals(req.param("membership_id"))) return activation("Invalid membership");
        long now = System.currentTimeMillis();
        JSONObject m = memberships.get(studentId);
        if (m != null && now <= m.getLong("end")) return activation("Membership already active");
        if (!takePayment(req.param("payment_id"), String.valueOf(req.param("amount")))) return activation("Payment not received");
        memberships.put(studentId, new JSONObject().put("membership_id", String.format("LCM%05d", ++membershipCount))
                .put("start", now).put("end", now + pack.getInt("validity") * 30L * DAY)
                .put("sub_expiry", now + pack.getJSONObject("sub_pack").getInt("no_of_days") * DAY));
        return activation("success");
    }

    /** POST api/register/student/address/update (form): the billing address, kept on the student. */
    private static synchronized StubServer.Reply addressUpdate(StubServer.Req req) throws Exception {
        String studentId = req.param("student_id");
        if (!server.tokenOk(req, studentId)) return StubServer.message(401, "Invalid token");
        student(studentId).put("address", req.param("address")).put("state", req.param("state"))
                .put("country", req.param("country")).put("pincode", req.param("pin_code"));
        return StubServer.message(200, "success");
    }

    /** POST api/report/student/new_plan/invoice (JSON) */
    private static synchronized StubServer.Reply invoice(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        JSONObject body = req.json();
        String number = String.format("INV%05d", invoices.size() + 1);
        invoices.put(number, body);
        return StubServer.ok(new JSONObject().put("update_result", "Invoice created successfully").put("invoice", number));
    }

    // ---------------------------------------------------------------- marketplace (bundles)

    /** GET market-api/marketplace/getCourses */
    private static synchronized StubServer.Reply marketCourses(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        return StubServer.ok(new JSONObject().put("message", "Success").put("data", data.getJSONArray("marketplace_courses")));
    }

    private static JSONObject marketPlan(String planId) throws Exception {
        JSONObject all = data.getJSONObject("marketplace_plans");
        for (Iterator<String> l = all.keys(); l.hasNext(); ) {
            JSONObject level = all.getJSONObject(l.next());
            for (String group : new String[] {"full_course", "group_1", "group_2"}) {
                JSONArray a = level.getJSONArray(group);
                for (int i = 0; i < a.length(); i++) {
                    if (a.getJSONObject(i).getString("_id").equals(planId)) return a.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** GET market-api/marketplace/get_plans/{course level}/{student}: the groups, each plan with purchaseStatus. */
    private static synchronized StubServer.Reply marketPlans(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        JSONObject level = data.getJSONObject("marketplace_plans").optJSONObject(req.seg(3));
        Map<String, JSONObject> bought = plansOf(req.seg(4));
        JSONObject result = new JSONObject();
        for (String group : new String[] {"full_course", "group_1", "group_2"}) {
            JSONArray out = new JSONArray();
            JSONArray a = level == null ? new JSONArray() : level.getJSONArray(group);
            for (int i = 0; i < a.length(); i++) {
                JSONObject p = new JSONObject(a.getJSONObject(i).toString());
                p.put("purchaseStatus", bought.containsKey(p.getString("_id")));
                out.put(p);
            }
            result.put(group, out);
        }
        return StubServer.ok(new JSONObject().put("message", "success").put("result", result));
    }

    private static StubServer.Reply market(int status, String message) throws Exception {
        return StubServer.ok(new JSONObject().put("status", status).put("message", message));
    }

    /** POST market-api/marketplace/activate_plan: a JSON array holding one purchase. */
    private static synchronized StubServer.Reply activatePlan(StubServer.Req req) throws Exception {
        if (!keyOk(req)) return StubServer.message(401, "Access denied");
        JSONObject p = new JSONArray(req.body).getJSONObject(0);
        String studentId = p.optString("student_id");
        JSONObject plan = marketPlan(p.optString("plan_id"));
        if (student(studentId) == null) return market(400, "Student not found");
        if (plan == null) return market(400, "Invalid plan");
        if (plansOf(studentId).containsKey(plan.getString("_id"))) return market(400, "Plan already purchased");
        boolean referral = p.optBoolean("refferalcode_applied");
        if (referral && !referralCheck(p.optString("refferal_code"), studentId).equals("Valid Referral Code.")) {
            return market(400, "Invalid referral code");
        }
        if (!takePayment(p.optString("payment_id", null), String.valueOf(p.opt("price")))) return market(400, "Payment not received");
        if (referral) referralUsed.add(studentId);
        long now = System.currentTimeMillis();
        String days = plan.getString("days");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long end = days.isEmpty() ? Math.max(now + DAY, f.parse(plan.getString("exammonth")).getTime()) : now + Long.parseLong(days) * DAY;
        int credits = plan.getInt("credits");
        plansOf(studentId).put(plan.getString("_id"), new JSONObject().put("package_type", "New Plan")
                .put("total_credits", credits).put("balance_credits", credits).put("credits_per_month", credits)
                .put("no_of_days", (int) ((end - now) / DAY)).put("start", now).put("end", end));
        return market(200, "Plan activated successfully");
    }
}
