/*
 * Controls the intro presentation and the hand-off to sign-up. Settings and the application
 * context are fetched from the global Koin container on every call rather than kept; the
 * Placeholders instance is made lazily on first getCache(). complete() sets the intro flag and
 * then removes the unpacked copy, and openSignUp needs an IntroRunner that is a
 * MainActivity.SignUpLauncher.
 */
package app.signup;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;



import com.hzy.lib7z.Z7Extractor;

import java.io.File;
import java.util.Objects;

import org.talnefen.messenger.activity.MainActivity;
import org.talnefen.messenger.activity.signup.NewSignUpView;

import app.context.ContextProvider;
import app.intro.callback.IntroRunner;
import app.intro.callback.PlaybackController;
import app.intro.placeholder.Placeholders;
import app.settings2.AppSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Intro controller. Onboarding is required until AppSettings marks the intro completed.
 * unpackIntro() unpacks pres12 from the asset archive into filesDir, and deleteUnpackedIntro() deletes it.
 */
public final class OnboardingFlow implements PlaybackController, org.koin.core.KoinComponent {
    public final kotlin.Lazy cacheHolder = LazyKt.lazy(CacheFactory.INSTANCE);

    @Override // app.intro.callback.PlaybackController
    public boolean isOnboardingRequired() {
        // Required while AppSettings.isPresentationShown() returns false; the settings are looked
        // up afresh each call.
        return !((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPresentationShown();
    }

    @Override // app.intro.callback.PlaybackController
    public void deleteUnpackedIntro() {
        Placeholders cache = getCache();
        Context appContext = getAppContext();
        Objects.requireNonNull(cache);
        Intrinsics.checkNotNullParameter(appContext, "context");
        Intrinsics.checkNotNullParameter("pres12", "fileName");
        // The delete result is ignored, so a missing file is not an error. The next unpackIntro() will
        // extract the archive again.
        new File(appContext.getFilesDir(), "pres12").delete();
    }

    @Override // app.intro.callback.PlaybackController
    public void unpackIntro() {
        Placeholders cache = getCache();
        Context appContext = getAppContext();
        Objects.requireNonNull(cache);
        Intrinsics.checkNotNullParameter(appContext, "context");
        Intrinsics.checkNotNullParameter("pres12", "fileName");
        File file = new File(appContext.getFilesDir(), "pres12");
        boolean needsUnpack = true;
        // A copy counts as unpacked only if it exists and is larger than 4096 bytes; a missing
        // file or one of 4096 bytes or less triggers extraction.
        boolean ready = file.exists() && file.length() > 4096;
        if (ready) {
            needsUnpack = false;
        }
        if (needsUnpack) {
            Placeholders cache2 = getCache();
            Context appContext2 = getAppContext();
            Objects.requireNonNull(cache2);
            Intrinsics.checkNotNullParameter(appContext2, "context");
            Intrinsics.checkNotNullParameter("pres12", "fileName");
            String startMessage = Intrinsics.stringPlus("start ", "pres12");
            // Start and finish markers go to standard output around the extraction; the finish
            // marker prints even when extraction was skipped.
            System.out.println((Object) Intrinsics.stringPlus("INTER_PRES_UNPACK ", startMessage));
            File filesDir = appContext2.getFilesDir();
            Intrinsics.checkNotNullExpressionValue(filesDir, "outFile");
            AssetManager assets = appContext2.getAssets();
            String path = filesDir.getPath();
            int extractorState = Z7Extractor.lastResult;
            String archiveName = Intrinsics.stringPlus("pres12", ".7z");
            // Extraction needs a non-empty archive name and output path; the name is always
            // "pres12.7z", so only an empty files-dir path skips it.
            if (!(TextUtils.isEmpty(archiveName) || TextUtils.isEmpty(path))) {
                File outDir = new File(path);
                if (outDir.exists()) {
                    ready = outDir.exists() && outDir.isDirectory();
                } else {
                    // mkdirs can return false when the directory appeared in the meantime, so
                    // existence is checked again before giving up.
                    ready = outDir.mkdirs();
                    if (!ready) {
                        ready = outDir.exists() && outDir.isDirectory();
                    }
                }
                // If the output path is still missing or is not a directory, nothing is extracted
                // and no error is reported.
                if (ready) {
                    Z7Extractor.nExtractAsset(assets, archiveName, path, null, 16777216L);
                }
            }
            System.out.println((Object) Intrinsics.stringPlus("INTER_PRES_UNPACK ", Intrinsics.stringPlus("finish ", "pres12")));
        }
    }

    @Override // app.intro.callback.PlaybackController
    public void complete() {
        ((AppSettings) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setIntroCompleted(true);
        // Completing also deletes the unpacked presentation.
        deleteUnpackedIntro();
    }

    @Override // app.intro.callback.PlaybackController
    public void openSignUp(IntroRunner introRunner) {
        Intrinsics.checkNotNullParameter(introRunner, "runner");
        // The runner must be a MainActivity.SignUpLauncher; its activity is both the intent's
        // context and the one that starts NewSignUpView, and any other IntroRunner throws
        // ClassCastException.
        Intent intent = new Intent(((MainActivity.SignUpLauncher) introRunner).activity, NewSignUpView.class);
        MainActivity.SignUpLauncher launcher = (MainActivity.SignUpLauncher) introRunner;
        launcher.activity.startActivity(intent);
    }

    public final Context getAppContext() {
        // The holder's context is widened to the application context, which is not tied to any
        // single activity.
        Context applicationContext = ((ContextProvider) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "get<IContextHolder>().context.applicationContext");
        return applicationContext;
    }

    public final Placeholders getCache() {
        // The first call runs CacheFactory; later calls return that same Placeholders.
        return (Placeholders) this.cacheHolder.getValue();
    }

    @Override // org.koin.core.KoinComponent
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
