/*
 * ClickableSpan with an owner field, which MentionMovementMethod sets while calling onClick.
 */
package app.mention;

import android.text.style.ClickableSpan;

public abstract class MentionSpan extends ClickableSpan {
    public MentionMovementMethod owner;
}
