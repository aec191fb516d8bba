package standin;

/** The parts' routes: each part's class adds its own. */
final class Routes {
    private Routes() {}

    static void install(StandInServer server) {
        // frame
        FrameRoutes.install(server);

        // libnames

        // rsa
        RsaRoutes.install(server);

        // cyvaren

        // belnevio
        BelnevioRoutes.install(server);

        // ts

        // talratia
        TalratiaRoutes.install(server);

        // launch
        LaunchRoutes.install(server);

    }
}
