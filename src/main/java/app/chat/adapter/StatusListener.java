package app.chat.adapter;

import androidx.annotation.NonNull;

import org.talnefen.messenger.database.database.Meta;

/**
 * Обработчик изменений в чате
 */
public interface StatusListener {

    /**
     * Вызывается, когда закладка с тикетом должна обновиться
     *
     * @param position позиция
     * @param metaId   id заявки
     * @param async    true, если асинхронно, иначе false
     */
    void onMetaUpdated(int position, long metaId, boolean async, boolean onlyPlayButton);

    /**
     * Вызывается, когда мета была сохранена
     *
     * @param meta мета
     */
    void onMetaSaved(@NonNull Meta meta);

}
