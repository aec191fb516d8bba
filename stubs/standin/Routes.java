package standin;

/** The parts' routes: each part's class adds its own. */
final class Routes {
    private Routes() {}

    static void install(StandInServer server) {
        // frame

        // libnames

        // rsa

        // cyvaren
        CyvarenRoutes.install(server);

        // belnevio

        // ts

        // talratia

    }
}
