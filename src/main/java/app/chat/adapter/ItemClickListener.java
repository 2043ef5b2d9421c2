package app.chat.adapter;

/**
 * Обработчик нажатий по закладкам в чате
 */
public interface ItemClickListener {

    /**
     * Вызывается при нажатии на закладку
     *
     * @param position позиция закладки
     */
    void onItemClicked(int position);

}
