package common.util;

import java.util.Arrays;

/** Writes id arrays as JSON arrays for the request bodies. */
public final class ArrayFormat {
    private ArrayFormat() {
    }

    public static String joinIds(long[] ids) {
        return Arrays.toString(ids);
    }
}
