package org.talnefen.messenger.start;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric creates App, the manifest's launcher (MainActivity) starts
 * against the stand-in server and routes as on a device; the screen reached is written to
 * target/start/screen.png and its view tree to target/start/screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start extends StartTestBase {
    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a JVM system property, so the signed-in route runs only when
        // start.session is set to "true"; otherwise the app starts with no session.
        if (Boolean.getBoolean("start.session")) {
            signIn("start@example.org", "secret-start");
        }
        Activity screen = launch(null);
        // The loop ends when followStarted finds no further started activity, so the screen
        // captured is the last one the routing reached.
        for (Activity next = followStarted(); next != null; next = followStarted()) {
            screen = next;
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        // The decor view's laid-out size sizes the bitmap; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder tree = new StringBuilder(screen.getClass().getName()).append('\n');
        describe(root, "", tree);
        Files.write(new File(dir, "screen.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("start: " + screen.getClass().getName() + " -> " + dir.getAbsolutePath());
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry, such as one set at runtime, throws NotFoundException,
            // and the view is then written without a name.
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
