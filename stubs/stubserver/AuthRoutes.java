/*
 * Stand-in backend (see StubServer): the endpoints of the auth screens, over the
 * store seeded from data/auth.json: the course catalogue of both tracks, sign-up with a phone OTP,
 * login, forgot/reset and change password. OTPs are made per request, kept per phone number or email
 * with an expiry, and printed to stdout as "OTP for <phone or email>: <code>", where the person running
 * the app reads them (tests read them from OTPS).
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public final class AuthRoutes {
    /** How long an OTP, and a verified OTP's right to set a new password, stays valid. */
    static final long OTP_LIFETIME_MS = 10 * 60 * 1000;

    /** One issued code and when it runs out. */
    public static final class Otp {
        public final String code;
        final long expires;

        Otp(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** The current OTP by phone number (digits, no country code) or email (lower case). */
    public static final Map<String, Otp> OTPS = new ConcurrentHashMap<>();
    /** Phone numbers and emails whose OTP was checked, with the time that check runs out. */
    static final Map<String, Long> VERIFIED = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    static void register(StubServer server) throws java.io.IOException {
        JSONObject courses;
        try {
            courses = StubServer.data("auth.json").getJSONObject("courses");
        } catch (org.json.JSONException e) {
            throw new java.io.IOException(e);
        }

        // The IP lookup of the sign-up form: the caller's address; a loopback address has no place to tell.
        server.route("ip-lookup/json", req -> StubServer.ok(new JSONObject().put("ip", req.remote)));

        // The catalogue of a track.
        server.route("api/courses", req -> {
            String category = req.query.getOrDefault("category", "");
            for (String track : new String[] {"professional", "school"}) {
                if (category.equals(track)) {
                    return StubServer.ok(new JSONObject().put("message", "success").put("data", courses.getJSONArray(track)));
                }
            }
            return StubServer.message(404, "category not found");
        });

        // Sign-up OTP to a phone number that is not registered yet.
        server.route("api/register/send_otp", req -> {
            String phone = text(req, "phone_number");
            if (!phone.matches("\\d{10}")) return StubServer.ok(success("phone number is invalid"));
            if (find(server, phone) != null) {
                return StubServer.ok(success("Number already Exist please try with diffrent Number"));
            }
            issue(phone);
            return StubServer.ok(success("success"));
        });

        // A new sign-up OTP.
        server.route("api/register/resendotp", req -> {
            String phone = text(req, "phone_number");
            if (!phone.matches("\\d{10}")) return StubServer.ok(success("phone number is invalid"));
            issue(phone);
            return StubServer.ok(success("success"));
        });

        // OTP check: sign-up, school forgot password and professional forgot password.
        StubServer.Route check = req -> StubServer.ok(success(verify(text(req, "phone_number"), text(req, "code")) ? "success" : "Invalid otp"));
        server.route("api/register/check_otp", check);
        server.route("api/register/forgotpassword/check_otp", check);

        // Create the student from the sign-up form.
        server.route("api/register/register", req -> {
            for (String field : new String[] {"first_name", "last_name", "phone_number", "password", "email", "category"}) {
                if (text(req, field).isEmpty()) return StubServer.message(422, field + " is required");
            }
            String phone = text(req, "phone_number");
            String email = text(req, "email");
            String category = text(req, "category");
            Long verified = VERIFIED.get(phone);
            if (verified == null || verified < System.currentTimeMillis()) {
                return StubServer.message(401, "phone number is not verified");
            }
            if (find(server, phone) != null) {
                return StubServer.message(400, "Number already Exist please try with diffrent Number");
            }
            // School sign-ups all send one fixed email, so only professional emails must be unique.
            if (category.equalsIgnoreCase("professional") && find(server, email) != null) {
                return StubServer.message(400, "Email id already registered");
            }
            if (text(req, "password").length() < 6) return StubServer.message(422, "password must be at least 6 characters");
            VERIFIED.remove(phone);
            JSONObject student;
            synchronized (server.students) {
                String id = "stu" + (server.students.size() + 1);
                while (server.students.containsKey(id)) id = id + "x";
                student = new JSONObject()
                        .put("_id", id)
                        .put("student_id", String.valueOf(1001 + server.students.size()))
                        .put("first_name", text(req, "first_name"))
                        .put("last_name", text(req, "last_name"))
                        .put("email", email)
                        .put("phone", phone)
                        .put("country_code", text(req, "country_code"))
                        .put("password", text(req, "password"))
                        .put("token", "tok-" + UUID.randomUUID())
                        .put("category", category.toLowerCase())
                        .put("course_id", text(req, "course_level_id"))
                        .put("course_level", text(req, "course_level"))
                        .put("sales_force_id", "sf-" + id)
                        .put("hubspot_id", "hs-" + id);
                server.students.put(id, student);
            }
            return StubServer.ok(account(student));
        });

        // Login with an email (professional) or a phone number (school) and the stored password.
        server.route("api/auth/auth", req -> {
            JSONObject student = find(server, text(req, "email"));
            if (student == null || !student.getString("password").equals(text(req, "password"))) {
                return StubServer.ok(success("Invalid email or password"));
            }
            return StubServer.ok(account(student).put("category", student.getString("category")));
        });

        // Forgot password, professional: an OTP to the registered email.
        server.route("api/register/forgotpassword/sendotp", req -> {
            String email = text(req, "phone_number");
            JSONObject student = find(server, email);
            if (student == null || !email.contains("@")) {
                return StubServer.ok(success("Email not found please try with registered one"));
            }
            issue(email.toLowerCase());
            return StubServer.ok(success("success").put("result", "OTP sent to " + email));
        });

        // Forgot password, school: an OTP to the registered phone number.
        server.route("api/register/school/forgotpassword/send_otp", req -> {
            String phone = text(req, "phone_number");
            if (!phone.matches("\\d{10}") || find(server, phone) == null) {
                return StubServer.message(404, "Phone number not found");
            }
            issue(phone);
            return StubServer.ok(success("success"));
        });

        // A new password, with the student's token (change) or after a checked OTP (reset).
        server.route("api/register/update_password", req -> {
            String who = text(req, "phone_number");
            JSONObject student = find(server, who);
            if (student == null) return StubServer.message(404, "student not found");
            String key = who.contains("@") ? who.toLowerCase() : who;
            Long verified = VERIFIED.get(key);
            boolean byToken = student.getString("token").equals(req.header("x-auth-token"));
            if (!byToken && (verified == null || verified < System.currentTimeMillis())) {
                return StubServer.message(401, "not authorised");
            }
            String password = text(req, "password");
            if (password.length() < 6) return StubServer.message(422, "password must be at least 6 characters");
            if (!password.equals(text(req, "confirm_password"))) {
                return StubServer.message(422, "password and confirm password differ");
            }
            if (password.equals(student.getString("password"))) {
                return StubServer.message(400, "This is same old password please update with new password");
            }
            student.put("password", password);
            VERIFIED.remove(key);
            return StubServer.ok(success("success"));
        });
    }

    private static JSONObject success(String message) throws Exception {
        return new JSONObject().put("message", message);
    }

    /** A form value, trimmed, or "". */
    private static String text(StubServer.Req req, String name) throws Exception {
        String value = req.param(name);
        return value == null ? "" : value.trim();
    }

    /** The student with this email (any case) or phone number, or null. */
    static JSONObject find(StubServer server, String emailOrPhone) {
        if (emailOrPhone.isEmpty()) return null;
        synchronized (server.students) {
            for (JSONObject s : server.students.values()) {
                if (emailOrPhone.equalsIgnoreCase(s.optString("email")) || emailOrPhone.equals(s.optString("phone"))) return s;
            }
        }
        return null;
    }

    /** Makes a new six-digit code for the phone number or email, replacing any earlier one. */
    private static void issue(String key) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        OTPS.put(key, new Otp(code, System.currentTimeMillis() + OTP_LIFETIME_MS));
        System.out.println("OTP for " + key + ": " + code);
    }

    /** True once for the right, unexpired code; the phone number or email then counts as verified. */
    private static boolean verify(String who, String code) {
        String key = who.contains("@") ? who.toLowerCase() : who;
        Otp otp = OTPS.get(key);
        if (otp == null || otp.expires < System.currentTimeMillis() || !otp.code.equals(code)) return false;
        OTPS.remove(key);
        VERIFIED.put(key, System.currentTimeMillis() + OTP_LIFETIME_MS);
        return true;
    }

    /** The account fields the sign-up and login screens read. */
    private static JSONObject account(JSONObject s) throws Exception {
        return new JSONObject()
                .put("message", "success")
                .put("first_name", s.getString("first_name"))
                .put("last_name", s.getString("last_name"))
                .put("_id", s.getString("_id"))
                .put("phone_number", s.getString("phone"))
                .put("email", s.getString("email"))
                .put("student_id", s.getString("student_id"))
                .put("hubspot_id", s.optString("hubspot_id", "hs-" + s.getString("_id")))
                .put("salesforce_id", s.optString("sales_force_id"))
                .put("token", s.getString("token"));
    }
}
