/*
 * Deletes shared-preferences files whose names, without the .xml suffix, are exactly 40 lowercase
 * letters or digits, leaving names in EXCLUDED_PREFS alone. deleteStalePrefs scans the app's
 * shared_prefs directory and hands each match to deletePrefs.
 */
package app.security.reauth;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StalePrefsCleaner {
    public static final String[] EXCLUDED_PREFS = {"PHONE_WISE_STORAGE"};

    public final void deleteStalePrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File prefsDir = new File(Intrinsics.stringPlus(context.getCacheDir().getParent(), "/shared_prefs/"));
        Pattern pattern = Pattern.compile("[0-9a-z]{40}");
        String[] children = prefsDir.list();
        // list() returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(children, "children");
        int length = children.length;
        int i = 0;

        while (i < length) {
            String str = children[i];
            i++;

            Intrinsics.checkNotNullExpressionValue(str, "child");
            // Every ".xml" in the name is removed, case-sensitively: "notes.xml" becomes "notes"
            // and is kept, since it is not 40 characters long.
            String prefFileName = StringsKt.replace(str, ".xml", "", false);
            if (!ArraysKt.contains(EXCLUDED_PREFS, prefFileName) && pattern.matcher(prefFileName).matches()) {
                this.deletePrefs(context, prefFileName);
            }
        }
    }

    private final void deletePrefs(Context context, String fileName) {

            // From API 24, deletion goes through deleteSharedPreferences; earlier versions delete
            // the XML file directly if it exists.
            if (Build.VERSION.SDK_INT >= 24) {
                context.deleteSharedPreferences(fileName);
            } else {
                File file = new File(context.getCacheDir().getParent() + "/shared_prefs/" + fileName + ".xml");
                if (file.exists()) {
                    file.delete();
                }
            }
        }

}
