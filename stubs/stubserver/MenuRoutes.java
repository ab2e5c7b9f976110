/* Stand-in backend (see StubServer): the endpoints of the menu screens, over the store seeded from data/menu.json. */
package stubserver;

final class MenuRoutes {
    private MenuRoutes() {
    }

    static void register(StubServer server) {
    }
}
