/* Stand-in backend (see StubServer): the endpoints of the plans screens, over the store seeded from data/plans.json. */
package stubserver;

final class PlansRoutes {
    private PlansRoutes() {
    }

    static void register(StubServer server) {
    }
}
