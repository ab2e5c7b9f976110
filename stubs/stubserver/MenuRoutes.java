/* Stand-in backend (see StubServer): the endpoints of the menu screens, over the store seeded from data/menu.json. */
package stubserver;

import org.json.JSONObject;

final class MenuRoutes {
    private MenuRoutes() {
    }

    static void register(StubServer server) {
        JSONObject profiles;
        try {
            JSONObject data = StubServer.data("menu.json");
            profiles = data.getJSONObject("profiles");
            // The school-track student of the menu screens' tests.
            org.json.JSONArray seed = data.getJSONArray("students");
            for (int i = 0; i < seed.length(); i++) server.students.put(seed.getJSONObject(i).getString("_id"), seed.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException("data/menu.json: " + e.getMessage(), e);
        }

        // Student detail: GET api/register/student/detail/<student _id>/<selected course id>, header x-auth-token.
        server.route("api/register/student/detail", req -> {
            JSONObject student = server.students.get(req.seg(4));
            if (student == null) return StubServer.message(404, "Student not found");
            if (!server.tokenOk(req, req.seg(4))) return StubServer.message(401, "Invalid token");
            JSONObject profile = profiles.optJSONObject(req.seg(4));
            if (profile == null) profile = new JSONObject();
            JSONObject result = new JSONObject()
                    .put("first_name", student.optString("first_name"))
                    .put("last_name", student.optString("last_name"))
                    .put("profile_image", profile.optString("profile_image"))
                    .put("free_trial", profile.optString("free_trial", "0"))
                    .put("address", profile.optString("address"))
                    .put("state", profile.optString("state"))
                    .put("city", profile.optString("city"))
                    .put("phone_number", student.optString("phone"))
                    .put("email", student.optString("email"))
                    .put("country", profile.optString("country"))
                    .put("pincode", profile.optString("pincode"));
            return StubServer.ok(new JSONObject().put("message", "success").put("result", result));
        });
    }
}
