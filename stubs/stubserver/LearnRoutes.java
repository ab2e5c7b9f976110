/* Stand-in backend (see StubServer): the endpoints of the learn screens, over the store seeded from data/learn.json. */
package stubserver;

final class LearnRoutes {
    private LearnRoutes() {
    }

    static void register(StubServer server) {
    }
}
