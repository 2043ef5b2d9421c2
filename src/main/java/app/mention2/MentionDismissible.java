/*
 * A query receiver that can also be told its pending query was dismissed.
 */
package app.mention2;

public interface MentionDismissible extends com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver {
    void onDismiss();
}
