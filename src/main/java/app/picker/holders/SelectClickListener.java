/*
 * Toggles selection of a FileViewHolder's item when its action button is tapped, using the
 * holder's adapter position at tap time.
 */
package app.picker.holders;

import org.talnefen.messenger.R;
import android.view.View;

import app.theme.api.ThemeResolver;

public final class SelectClickListener implements View.OnClickListener {
    public final FileViewHolder holder;

    @Override
    public final void onClick(View view) {
        FileViewHolder holder = this.holder;
        int adapterPosition = holder.getAdapterPosition();
        // Deselecting always resets the icon; selecting changes it only when select returns true,
        // so a refused selection keeps the unselected icon.
        if (holder.owner.isSelected(adapterPosition)) {
            holder.owner.deselect(adapterPosition);
            holder.actionButton.setImageResource(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.attachmentAudioIcon));
        } else {
            if (holder.owner.select(adapterPosition)) {
                holder.actionButton.setImageResource(org.koin.java.KoinJavaComponent.get(ThemeResolver.class).getDrawableResId(R.attr.playIcon));
            }
        }
    }

    public SelectClickListener(FileViewHolder holder) {
        this.holder = holder;
    }
}
