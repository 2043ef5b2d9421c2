/*
 * Turns a file transfer's stage and byte counts into a 0 to 100 percentage: computeBytes rescales
 * the current bytes by stage, and percentOf divides the result by the total.
 */
package app.display;

import progress.FileProgress;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressCalculator {
    // Weights the progress of stage 1 or 2 in quarters of the total
    public static final long computeBytes(int userCount, long bytesProgress, long bytesTotal,
                                          boolean fileLeft, boolean skipLowerResTypes) {
        long bytes = bytesProgress;
        if (bytesTotal == 0) {
            return 0L;
        }
        if (fileLeft) {
            if (userCount != 1) {
                if (userCount != 2) {
                    // Stages other than 1 and 2 pass the bytes through unchanged.
                    return bytes;
                }
                // With total 1000 and 400 done in stage 2, this gives 100 when skipLowerResTypes
                // is set, otherwise 100 + 750 = 850.
                return skipLowerResTypes ? 1 * bytes / 4 : (((1 * bytes) / 4) + ((3 * bytesTotal) / 4));
            }
            // Stage 1 with the same numbers gives 300, or 250 + 300 = 550 when skipLowerResTypes
            // is set.
            return !skipLowerResTypes ? 3 * bytes / 4 : ((1 * bytesTotal) / 4) + ((3 * bytes) / 4);
        }
        return bytes;
    }

    public static final int percentOf(long value, long total) {
        if (total == 0) {
            return 0;
        }
        long ret = (value * 100) / total;
        // Clamped at 100, so 1200 of 1000 gives 100; negative values are not clamped.
        return ret > 100 ? 100 : (int) ret;
    }

    public static final int getProgressPercent(FileProgress fileProgress, boolean zeroRisk,
                                               boolean second) {
        Intrinsics.checkNotNullParameter(fileProgress, "state");
        long totalBytes = fileProgress.total;
        if (totalBytes == 0) {
            return 0;
        }
        return percentOf(
                computeBytes(
                        fileProgress.stage,
                        fileProgress.current,
                        totalBytes,
                        zeroRisk,
                        second),
                totalBytes);
    }
}
