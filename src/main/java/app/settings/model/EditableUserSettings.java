/*
 * Immutable pair of an optional text and a save state, compared by value. The text may be null,
 * but the state is checked for null on each construction path. copy$default and the mask
 * constructor follow Kotlin's default-argument pattern, in which an int mask marks which values
 * fall back to defaults.
 */
package app.settings.model;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EditableUserSettings {
    public final String text;
    public final SaveState state;

    public EditableUserSettings(String text, SaveState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.text = text;
        this.state = state;
    }

    // bits of mask select which values are taken over from the original
    public static EditableUserSettings copy$default(EditableUserSettings original, String text, SaveState state, int mask) {
        // Bit 1 keeps the original text and bit 2 keeps the original state. Mask 3 yields a copy
        // equal to the original, and mask 0 uses both arguments.
        if ((mask & 1) != 0) {
            text = original.text;
        }

        if ((mask & 2) != 0) {
            state = original.state;
        }

        Objects.requireNonNull(original);
        Intrinsics.checkNotNullParameter(state, "state");
        return new EditableUserSettings(text, state);
    }

    public EditableUserSettings(String text, SaveState state, int mask) {
        SaveState initialState;
        // With bit 2 set, the state argument is ignored and the state starts at NO_CHANGES. The
        // text argument is always used.
        if ((mask & 2) != 0) {
            initialState = SaveState.NO_CHANGES;
        } else {
            initialState = state;
        }

        Intrinsics.checkNotNullParameter(initialState, "state");
        this.text = text;
        this.state = initialState;
    }

    @Override
    public String toString() {
        return "EditableUserSettings(text=" + this.text + ", state=" + this.state + ')';
    }

    @Override
    public int hashCode() {
        String text = this.text;
        int textHash;
        // A null text hashes as 0, so a settings object with null text hashes to its state's hash.
        if (text == null) {
            textHash = 0;
        } else {
            textHash = text.hashCode();
        }

        return textHash * 31 + this.state.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EditableUserSettings)) {
            return false;
        }
        EditableUserSettings settings = (EditableUserSettings)other;
        if (!Intrinsics.areEqual(this.text, settings.text)) {
            return false;
        }
        return this.state == settings.state;
    }
}
