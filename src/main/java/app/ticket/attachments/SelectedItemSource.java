/*
 * Supplies one chosen attachment at once, and can also open a media picker so more files arrive
 * later. getItems always returns a new list holding only the selected item. Before that, when
 * itemsToInclude is non-empty and the ContextProvider's context is an AppCompatActivity, it shows
 * the picker with documents and audio allowed. The picker's result goes to an
 * ItemSelectionCallback, which filters it by itemsToInclude and hands it to the listener.
 */
package app.ticket.attachments;

import android.content.Context;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import androidx.appcompat.app.AppCompatActivity;



import java.util.ArrayList;
import java.util.List;

import app.core.model.Attachment2;
import app.context.ContextProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SelectedItemSource implements ItemSource, org.koin.core.KoinComponent {
    public final Attachment2 selectedItem;
    public final List<Long> itemsToInclude;
    /**
     * May be null; picker results are then dropped.
     */
    public final ItemsCallback listener;

    public SelectedItemSource(Attachment2 attachment2, List<Long> list, ItemsCallback itemsCallback) {
        Intrinsics.checkNotNullParameter(attachment2, "selectedItem");
        Intrinsics.checkNotNullParameter(list, "itemsToInclude");
        this.selectedItem = attachment2;
        this.itemsToInclude = list;
        this.listener = itemsCallback;
    }

    @Override
    public List<Attachment2> getItems() {
        if (!this.itemsToInclude.isEmpty()) {
            Context lastContext = ((ContextProvider) this.getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
            // Any other context skips the picker silently.
            if (lastContext instanceof AppCompatActivity) {
                picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder builder = new picker.media.lib.config.FilePickerConfig.FilePickerConfigBuilder();
                builder.allowDocuments = true;
                builder.allowAudio = true;

                picker.media.lib.config.FilePickerConfig filePickerConfig = builder.build();
                app.media.listener.MediaSelectionListener mediaSelectionListener = new ItemSelectionCallback(this);
                app.media.listener.MediaStoreUris.showDialog((AppCompatActivity) lastContext, mediaSelectionListener, filePickerConfig, false);
            }
        }

        return new ArrayList(CollectionsKt.listOf(this.selectedItem));
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
