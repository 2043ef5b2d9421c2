package app.attachment.selection;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class IntentFileReader {
    /**
     * Never returns null. A missing extra, or any exception while reading it, gives an empty list.
     */
    public static final ArrayList<s.k.a.d.c_2> getParcelableFiles(Intent intent, String key) {
        List<s.k.a.d.c_2> files;
        try {
            ArrayList<Parcelable> extras = intent.getParcelableArrayListExtra(key);
            if (extras == null) {
                files = null;
            } else {
                // оставляем только элементы нужного типа
                files = new ArrayList<>();
                // Elements of other types are dropped without an error.
                for (Object item : extras) {
                    if (item instanceof s.k.a.d.c_2) {
                        files.add((s.k.a.d.c_2) item);
                    }
                }
            }
        } catch (Exception e) {
            files = null;
        }

        if (files == null) {
            files = new ArrayList<>();
        }

        return new ArrayList<>(files);
    }
}
