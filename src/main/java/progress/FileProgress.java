/*
 * Holds a stage with current and total counts, turns them into a whole percent, and compares,
 * hashes and prints by all three fields.
 */
package progress;

public final class FileProgress {

    public final int stage;
    public final long current;
    public final long total;

    public FileProgress(int stage, long current, long total) {
        this.stage = stage;
        this.current = current;
        this.total = total;
    }

    /**
     * Progress in percent, capped at 100.
     */
    public final int getPercent() {
        // Multiplies before dividing, in long arithmetic, so the result is not truncated to zero
        // early: current 250 of total 1000 gives 25000/1000 = 25; total 0 throws
        // ArithmeticException.
        int mod = (int) (100 * current / total);
        // Only the top is capped: 1200 of 1000 gives 120, returned as 100.
        return mod <= 100 ? mod : 100;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FileProgress)) return false;
        FileProgress progressState = (FileProgress) obj;
        if (stage != progressState.stage) return false;
        if (current != progressState.current) return false;
        if (total != progressState.total) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = stage;
        hash = 31 * hash + Long.hashCode(current);
        hash = 31 * hash + Long.hashCode(total);
        return hash;
    }

    @Override
    public String toString() {
        return "FileProgressState(stage=" + stage + ", current=" + current + ", total=" + total + ")";
    }

}
