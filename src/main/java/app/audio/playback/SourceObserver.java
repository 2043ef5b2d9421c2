/*
 * Observed delegate behind VoicePlayer's audio source. After each assignment it sets the player's
 * sourceChanged flag to whether the new Uri differs from the old one, logging the flag before and
 * after.
 */
package app.audio.playback;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class SourceObserver extends kotlin.properties.ObservableProperty {
    public final VoicePlayer owner;

    public SourceObserver(Object initialValue, Object castInitialValue, VoicePlayer owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(kotlin.reflect.KProperty property, Object oldObject, Object newObject) {
        Intrinsics.checkNotNullParameter(property, "property");
        Uri newValue = (Uri) newObject;
        Uri oldValue = (Uri) oldObject;
        VoicePlayer.Companion companion = VoicePlayer.COMPANION;
        VoicePlayer.Companion.log(companion, "set source: " + oldValue + " --> " + newValue + "    " + this.owner.sourceChanged);
        // E.g. setting null on a player whose source is already null makes the flag false, while
        // replacing a Uri with a different one makes it true.
        this.owner.sourceChanged = !Intrinsics.areEqual(oldValue, newValue);
        VoicePlayer.Companion.log(companion, "set source: " + oldValue + " --> " + newValue + "    " + this.owner.sourceChanged);
    }
}
