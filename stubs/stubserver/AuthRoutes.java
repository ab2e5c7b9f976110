/* Stand-in backend (see StubServer): the endpoints of the auth screens, over the store seeded from data/auth.json. */
package stubserver;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(StubServer server) {
    }
}
