/* Stand-in backend (see StubServer): the endpoints of the content screens, over the store seeded from data/content.json. */
package stubserver;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register(StubServer server) {
    }
}
