package app.cache.translit;

import app.net.config.AppEndpoints;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class AvatarUrlBuilder implements KoinComponent {

    public static final AvatarUrlBuilder instance;

    public static String baseUrl;

    static {
        // Runs once at class load and resolves AppEndpoints through Koin, so Koin must be started
        // before this class is first touched.
        AvatarUrlBuilder avatarUrlBuilder = new AvatarUrlBuilder();
        instance = avatarUrlBuilder;
        String backendHost = ((AppEndpoints) avatarUrlBuilder.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getBackendHost();
        baseUrl = StringsKt.startsWith(backendHost, "https://", false) ? backendHost : Intrinsics.stringPlus("https://", backendHost);
    }

    public final String avatarUrl(String avatarPath) {
        Intrinsics.checkNotNullParameter(avatarPath, "avatarPath");
        // Joined directly with no separator, so avatarPath must supply any leading slash.
        return Intrinsics.stringPlus(baseUrl, avatarPath);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
