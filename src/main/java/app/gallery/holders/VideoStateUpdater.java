/*
 * A Runnable, posted to the main thread, that shows the icon for one state code on the holder's
 * play button. The code is looked up in stateIconMap, and the resulting theme attribute is
 * resolved to a drawable resource through the ThemeResolver from Koin.
 */
package app.gallery.holders;

import org.talnefen.messenger.R;
import app.theme.api.ThemeResolver;

import kotlin.jvm.internal.Reflection;

public final class VideoStateUpdater implements Runnable {
    public final int state;
    public final VideoViewHolder holder;

    public VideoStateUpdater(final int state, final VideoViewHolder holder) {
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final void run() {
        final Integer iconAttr = VideoViewHolder.stateIconMap.get(this.state);
        int attr;
        // A code missing from the map falls back to the audio icon, the same icon as state 1.
        if (iconAttr == null) {
            attr = R.attr.attachmentAudioIcon;
        }
        else {
            attr = iconAttr;
        }
        final VideoViewHolder holder = this.holder;
        holder.playButton.setImageResource(((ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(attr));
    }
}
