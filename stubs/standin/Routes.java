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
        MfaRoutes.install(server);

        // cyvaren
        CyvarenRoutes.install(server);

        // belnevio
        BelnevioRoutes.install(server);

        // ts
        TsRoutes.install(server);

        // talratia
        TalratiaRoutes.install(server);

        // launch
        LaunchRoutes.install(server);

        // accounts
        AccountsRoutes.install(server);

        // deposits
        DepositsRoutes.install(server);

        // webview
        WebviewRoutes.install(server);
        // msgcenter
        MessageCenterRoutes.install(server);
        // home
        HomeRoutes.install(server);
        // transfers
        TransfersRoutes.install(server);
        // profile
        ProfileRoutes.install(server);
        // tokens
        TokensRoutes.install(server);
        // biosv
        BiosvRoutes.install(server);

    }
}
