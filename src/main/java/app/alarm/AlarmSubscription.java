package app.alarm;

/** An open deadline picker of the composer; dismiss closes it without a choice. */
public interface AlarmSubscription {
    void dismiss();
}
