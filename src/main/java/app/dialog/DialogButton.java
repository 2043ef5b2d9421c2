/*
 * Holds one dialog button: a nullable label, a nullable text colour and the action run on click.
 * The action is checked to be non-null when the button is constructed.
 */
package app.dialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DialogButton {
    @Nullable
    public final String text;
    @Nullable
    public final Integer colorRes;
    @NotNull
    public final Function0<Unit> action;

    public DialogButton(@Nullable String text, @Nullable Integer colorRes, @NotNull Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "action");
        this.text = text;
        this.colorRes = colorRes;
        this.action = function0;
    }
}
