/* Stand-in backend (see StubServer): the endpoints of the menu screens, over the store seeded from data/menu.json. */
package stubserver;

import org.json.JSONObject;

final class MenuRoutes {
    private MenuRoutes() {
    }

    static void register(StubServer server) {
        try {
            JSONObject data = StubServer.data("menu.json");
            // The school-track student of the menu screens' tests.
            org.json.JSONArray seed = data.getJSONArray("students");
            for (int i = 0; i < seed.length(); i++) server.students.put(seed.getJSONObject(i).getString("_id"), seed.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException("data/menu.json: " + e.getMessage(), e);
        }

        // Student detail: GET api/register/student/detail/<student _id>/<selected course id>, header x-auth-token.
        // The profile is the student record's, which api/register/student/address/update writes.
        server.route("api/register/student/detail", req -> {
            JSONObject student = server.students.get(req.seg(4));
            if (student == null) return StubServer.message(404, "Student not found");
            if (!server.tokenOk(req, req.seg(4))) return StubServer.message(401, "Invalid token");
            JSONObject result = new JSONObject()
                    .put("first_name", student.optString("first_name"))
                    .put("last_name", student.optString("last_name"))
                    .put("profile_image", student.optString("profile_image"))
                    .put("free_trial", student.optString("free_trial", "0"))
                    .put("address", student.optString("address"))
                    .put("state", student.optString("state"))
                    .put("city", student.optString("city"))
                    .put("phone_number", student.optString("phone"))
                    .put("email", student.optString("email"))
                    .put("country", student.optString("country"))
                    .put("pincode", student.optString("pincode"));
            return StubServer.ok(new JSONObject().put("message", "success").put("result", result));
        });
    }
}
