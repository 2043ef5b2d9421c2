/*
 * Collects the settings for an AppCompat alert dialog (title, message, custom layout, list items
 * and up to three buttons) and turns them into a shown dialog. Each call to show takes a new id
 * from the shared counter and wires listener objects that call back into this builder. After a
 * successful show, the dialog is recorded in the Koin-provided ActiveDialogStore under that id.
 * The click, dismiss and cancel listeners later remove it by the same id. show returns null when
 * the connectivity check blocks it or when showing throws.
 */
package app.dialog;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.core.ThemeStyleResolver;
import app.navigation.guard.ConnectivityChecker;
import app.ui.dialog.ActiveDialogStore;

import app.di.KoinHolder;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DialogBuilder implements KoinComponent {
    /**
     * Shared factory behind the static create method.
     */
    public static final DialogFactory factory = new DialogFactory(null);
    /**
     * Action given to a button added without one; invoking it does nothing.
     */
    public static final Function0<Unit> defaultAction = NoOpAction.instance;
    public final Context context;
    public final int themeResId;
    /**
     * Set on each call to show and read by the listeners to untrack the dialog, so showing the
     * same builder again overwrites it.
     */
    public int dialogId;
    /**
     * Both flags start as true in the constructor. cancelable goes to the AlertDialog.Builder, and
     * canceledOnTouchOutside goes to the created dialog.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;
    /**
     * Layout resource passed to setView only when it is not null.
     */
    public Integer layoutResId;
    public String title;
    public CharSequence message;
    public ListItems items;
    public DialogButton positiveButton;
    public DialogButton negativeButton;
    public DialogButton neutralButton;

    public static final class DialogFactory implements KoinComponent {

        public DialogFactory(@Nullable DefaultConstructorMarker marker) {
        }

        /**
         * Builds a builder from the Koin context provider and the ThemeStyleResolver theme, with
         * one positive button labelled by the theme resolver's "ok" string. Mask 2 keeps the
         * passed action, so pressing the button runs onClose.
         */
        public final DialogBuilder create(@Nullable String title, @Nullable String message,
                                          @NotNull Function0<Unit> function0) {
            Intrinsics.checkNotNullParameter(function0, "onClose");
            DialogBuilder dialogBuilder = new DialogBuilder(KoinHolder.getContextProvider(this).getContext(),
                ThemeStyleResolver.INSTANCE.getThemeResId());
            dialogBuilder.title = title;
            dialogBuilder.message = message;
            withPositiveButton$default(dialogBuilder, KoinHolder.getThemeResolver(this).getString("ok"), null, new ActionWrapper(function0), 2);
            return dialogBuilder;
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }

    public DialogBuilder(@NotNull Context context, int themeResId) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.themeResId = themeResId;
        this.cancelable = true;
        this.canceledOnTouchOutside = true;
    }

    /**
     * Mask bits follow the default-argument convention: bit 2 drops num, and bit 4 replaces the
     * action with defaultAction. For example, mask 6 yields a button with the given text and a
     * no-op action. The button is built with a null colour whatever num holds.
     */
    public static DialogBuilder withPositiveButton$default(DialogBuilder dialogBuilder, String str, Integer num, Function0 function0, int i) {
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            function0 = defaultAction;
        }
        Intrinsics.checkNotNullParameter(function0, "action");
        dialogBuilder.positiveButton = new DialogButton(str, null, function0);
        return dialogBuilder;
    }

    /**
     * Same mask handling as the positive variant, but fills the negative slot; a later call
     * replaces an earlier button.
     */
    public static DialogBuilder withNegativeButton$default(DialogBuilder dialogBuilder, String str, Integer num, Function0 function0, int i) {
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            function0 = defaultAction;
        }
        Intrinsics.checkNotNullParameter(function0, "action");
        dialogBuilder.negativeButton = new DialogButton(str, null, function0);
        return dialogBuilder;
    }

    /**
     * Same mask handling again, filling the neutral slot.
     */
    public static DialogBuilder withNeutralButton$default(DialogBuilder dialogBuilder, String str, Integer num, Function0 function0, int i) {
        if ((i & 2) != 0) {
            num = null;
        }
        if ((i & 4) != 0) {
            function0 = defaultAction;
        }
        Intrinsics.checkNotNullParameter(function0, "action");
        dialogBuilder.neutralButton = new DialogButton(str, null, function0);
        return dialogBuilder;
    }

    // The forms the screens call: the static ones with the bridge's mask, and the plain instance ones.
    public static DialogBuilder withPositiveButton(DialogBuilder dialogBuilder, String str, Integer num, Function0 function0, int i) {
        return withPositiveButton$default(dialogBuilder, str, num, function0, i);
    }

    public static DialogBuilder withNegativeButton(DialogBuilder dialogBuilder, String str, Integer num, Function0 function0, int i) {
        return withNegativeButton$default(dialogBuilder, str, num, function0, i);
    }

    public final DialogBuilder withPositiveButton(String text) {
        // Mask 6 applies both defaults, so clicking only dismisses and untracks the dialog.
        return withPositiveButton$default(this, text, null, null, 6);
    }

    public final DialogBuilder withPositiveButton(String text, Function0<Unit> action) {
        // Mask 2 drops only num and keeps the given action.
        return withPositiveButton$default(this, text, null, action, 2);
    }

    public final DialogBuilder withNegativeButton(String text) {
        return withNegativeButton$default(this, text, null, null, 6);
    }

    public final DialogBuilder withNegativeButton(String text, Function0<Unit> action) {
        return withNegativeButton$default(this, text, null, action, 2);
    }

    /** A dialog with one "ok" button that runs onClose (DialogFactory.create). */
    public static DialogBuilder create(String title, String message, Function0<Unit> onClose) {
        return factory.create(title, message, onClose);
    }

    /**
     * Clears the store's entry only if it still holds this id, so closing an older dialog leaves a
     * newer tracked one in place.
     */
    public final void untrack(int id) {
        ((ActiveDialogStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, null)).clearIfCurrent(id);
    }

    @NotNull
    public final DialogBuilder setOnCancelListener(@NotNull DialogInterface.OnCancelListener onCancelListener) {
        Intrinsics.checkNotNullParameter(onCancelListener, "listener");
        this.cancelListener = onCancelListener;
        return this;
    }

    @NotNull
    public final DialogBuilder setOnDismissListener(@NotNull DialogInterface.OnDismissListener onDismissListener) {
        Intrinsics.checkNotNullParameter(onDismissListener, "listener");
        this.dismissListener = onDismissListener;
        return this;
    }

    @Nullable
    public final DialogHandle show() {
        // Pre-increment makes the first id 1. The counter is static and shared by all builders.
        this.dialogId = ++DialogIdCounter.counter;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, this.themeResId)
                .setTitle(this.title)
                .setMessage(this.message)
                .setCancelable(this.cancelable);
        Number number = this.layoutResId;
        if (number != null) {
            builder.setView(number.intValue());
        }
        ListItems listItems = this.items;
        if (listItems != null) {
            // The item listener dismisses and untracks before passing the chosen index on.
            builder.setItems(listItems.items, new ItemClickListener(this, listItems));
        }
        DialogButton dialogButton = this.positiveButton;
        if (dialogButton != null) {
            builder.setPositiveButton(dialogButton.text, new PositiveButtonListener(this, dialogButton));
        }
        dialogButton = this.negativeButton;
        if (dialogButton != null) {
            builder.setNegativeButton(dialogButton.text, new NegativeButtonListener(this, dialogButton));
        }
        dialogButton = this.neutralButton;
        if (dialogButton != null) {
            builder.setNeutralButton(dialogButton.text, new NeutralButtonListener(this, dialogButton));
        }
        // The dismiss and cancel wrappers both untrack first and then call the listeners set on
        // this builder.
        builder.setOnDismissListener(new DismissListener(this));
        builder.setOnCancelListener(new CancelListener(this));
        
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        AlertDialog it = builder.create();
        Intrinsics.checkNotNullExpressionValue(it, "alertDialogBuilder.create()");
        // Applied to the created dialog, because this flag is set on the dialog itself.
        it.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        it.setOnShowListener(new ButtonColorListener(this, it));
        // When the connectivity check blocks, the dialog has been built but is neither shown nor
        // tracked, and null is returned.
        if (ConnectivityChecker.INSTANCE.isBlocked(KoinHolder.getContextProvider(this).getContext())) {
            return null;
        }

        try {
            // A failure to show is reported to the tracker under "action" and yields null, with
            // nothing tracked.
            it.show();
        } catch (Exception e) {
            KoinHolder.getTracker(this).recordException("action", e);
            return null;
        }
        AlertDialogWrapper dialogHandle = new AlertDialogWrapper(it);

        // Tracking happens only after a successful show, so the store holds only dialogs that
        // actually appeared.
        int id = this.dialogId;
        ((ActiveDialogStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(ActiveDialogStore.class), null, null)).setCurrent(id, dialogHandle);
        return dialogHandle;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
