/*
 * Lazy initializer for AttachmentSelector.lazyService. On first access it asks the meta repository
 * for the meta of the selector's ticketId, and kotlin.Lazy then reuses that value.
 */
package app.attachment.selection;

import app.di.KoinHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Вычисляет ленивое значение AttachmentSelector.lazyService по id тикета.
public final class SelectedFilesProvider extends Lambda implements Function0 {
    public final AttachmentSelector selection;

    public SelectedFilesProvider(AttachmentSelector selection) {
        super(0);
        this.selection = selection;
    }

    @Override
    public Object invoke() {
        return KoinHolder.getMetaRepository(this.selection).getMeta(
                this.selection.ticketId);
    }
}
