package app.common.analyzer;

/**
 * What App clears at start-up, before the image pipeline comes up.
 */
public final class AnalyzerDetector {
    public static final AnalyzerDetector INSTANCE = new AnalyzerDetector();

    private AnalyzerDetector() {
    }

    public final void cleanup() {
        // Nothing else in the program holds analyzer state, so there is nothing to release here.
    }
}
