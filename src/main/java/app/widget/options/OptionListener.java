/*
 * Receives the overlay's chosen action or its dismissal, one callback each.
 */
package app.widget.options;

public interface OptionListener {
    void onCopy();

    void onDelete();

    void onDismiss();

    void onRepeat();

    void onRepeatAll();
}
