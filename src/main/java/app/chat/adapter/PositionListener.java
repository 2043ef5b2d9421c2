package app.chat.adapter;

/**
 * Обработчик изменения позиции
 */
public interface PositionListener {

    /**
     * Вызывается, когда происходит изменение позиции
     *
     * @param position позиция
     */
    void onPositionChanged(int position);

}
