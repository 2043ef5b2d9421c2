/*
 * Provides the three steps of the update check, which CheckVersionCoroutine calls in turn.
 * isUpdateCheckDue decides from the saved last-check time whether enough days have passed.
 * fetchStoreVersion downloads the store page with Jsoup and returns the text of one element.
 * parseBuildNumber pulls out the integer between the last pair of parentheses in that text.
 */
package app.core;

import app.settings2.AppSettings;
import org.koin.java.KoinJavaComponent;
import app.di.KoinHolder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class VersionChecker implements KoinComponent {
    public static final VersionChecker instance = new VersionChecker();
    /** The store page read for the released build number (a setting, so a run can point it elsewhere). */
    public static String storePageUrl = "https://play.google.com/store/apps/details?id=org.talnefen.messenger&hl=en";

    public static final boolean isUpdateCheckDue(VersionChecker versionChecker) {
        boolean due = true;
        // Epoch milliseconds from AppSettings via Koin; a stored 0 makes the gap span decades, so
        // the check is due.
        long lastCheck = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getLastVersionCheck();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // toDays truncates, so a check is due only after four full days: 3 days 23 hours gives 3
        // and returns false, while 4 days returns true.
        long days = TimeUnit.MILLISECONDS.toDays(timeInMillis - lastCheck);
        if (days <= 3) {
            due = false;
        }
        return due;
    }

    public static final int parseBuildNumber(VersionChecker versionChecker, String str) {
        // Both searches run backward from the end. For "1.2.3 (265)", openIndex is 6, closeIndex
        // is 10, and the result is 265.
        int openIndex = StringsKt.lastIndexOf(str, '(', str.length(), false);
        int closeIndex = StringsKt.lastIndexOf(str, ')', str.length(), false);
        if (openIndex == -1 || closeIndex == -1) {
            throw new IllegalArgumentException();
        }
        // If the last ')' comes before the last '(', substring throws
        // StringIndexOutOfBoundsException; blanks or signs-only text inside the parentheses make
        // parseInt throw.
        String substring = str.substring(openIndex + 1, closeIndex);
        Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        return Integer.parseInt(substring);
    }

    public static final String fetchStoreVersion(VersionChecker versionChecker) throws IOException {
        // A blocking network call with a 30-second timeout; on Android it has to run off the main
        // thread, which is why the coroutine uses the IO dispatcher.
        Element element = Jsoup.connect(storePageUrl).timeout(30000)
                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .referrer("http://www.google.com").get()
                .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first();
        // first() gives null when the selector matches nothing, and ownText then throws
        // NullPointerException. ownText keeps only the element's direct text, not its children's.
        String text = element.ownText();
        Intrinsics.checkNotNullExpressionValue(text, "connect(\"https://play.google.com/store/apps/details?id=org.talnefen.messenger&hl=en\")\n                .timeout(30000)\n                .userAgent(\"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6\")\n                .referrer(\"http://www.google.com\")\n                .get()\n                .select(\"div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)\")\n                .first()\n                .ownText()");
        return text;
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
