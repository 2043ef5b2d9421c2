/*
 * Chat item that also reports whether it is still loading.
 */
package app.chat.model2;

public interface LoadableChatItem extends ChatItem {
    boolean isLoading();
}
