/*
 * Holds swipe state for a RecyclerView adapter: the id and layout of the row being opened, and the
 * set of layouts now open. SwipeStateListener writes these fields as swipe events arrive, and
 * clearSelection resets the selection.
 */
package app.chat.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import app.swipe.manager.SwipeManagerBase;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

/**
 * Менеджер свайпов
 */
public class SwipeItemManager extends SwipeManagerBase {

    public final SwipeItemManager.IdProvider idProducer;
    /**
     * -1 means nothing is selected. The field holds the id returned by idProducer, not an adapter
     * position.
     */
    public int selectedPosition = -1;
    public SwipeLayout selectedLayout;
    /**
     * SwipeStateListener adds a layout here when it opens and removes it when it closes or when
     * another layout opens.
     */
    public final Set<SwipeLayout> openLayouts = new HashSet<>();

    public SwipeItemManager(@NonNull RecyclerView.Adapter<?> adapter, @NonNull IdProvider idProducer) {
        super(adapter);
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(idProducer, "idProducer");
        this.selectedPosition = -1;
        this.idProducer = idProducer;
    }

    /**
     * Сбросить выбор
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        this.selectedLayout = null;
    }

    /**
     * Интерфейс для получения id
     */
    public interface IdProvider {

        /**
         * Получение id
         *
         * @param swipeLayout SwipeLayout
         * @return идентификатор элемента
         */
        int getId(@NonNull SwipeLayout swipeLayout);

    }

}
