package app.ui.contract.result;

/**
 * A screen that hands a result back to the screen that opened it.
 */
public interface ResultSink {
}
