package app.cache.translit;

import app.net.config.AppEndpoints;
import b.b.g.a.t.b.x1;
import b.e.b.Koin;
import b.e.b.KoinComponent;
import w.p.c.Intrinsics;
import w.p.c.Reflection;
import w.v.StringsKt;

public final class AvatarUrlBuilder implements KoinComponent {

    public static final AvatarUrlBuilder instance;

    public static String baseUrl;

    static {
        // Runs once at class load and resolves AppEndpoints through Koin, so Koin must be started
        // before this class is first touched.
        AvatarUrlBuilder avatarUrlBuilder = new AvatarUrlBuilder();
        instance = avatarUrlBuilder;
        String backendHost = ((AppEndpoints) avatarUrlBuilder.getKoin().b.b(Reflection.a(AppEndpoints.class), null, null)).getBackendHost();
        baseUrl = StringsKt.H(backendHost, "https://", false, 2) ? backendHost : Intrinsics.l("https://", backendHost);
    }

    public final String avatarUrl(String avatarPath) {
        Intrinsics.e(avatarPath, "avatarPath");
        // Joined directly with no separator, so avatarPath must supply any leading slash.
        return Intrinsics.l(baseUrl, avatarPath);
    }

    @Override
    public Koin getKoin() {
        return x1.Q0();
    }
}
