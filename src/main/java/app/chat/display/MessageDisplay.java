/*
 * Adapts a ChatItem for display by giving its message text and its sender name. For a Message, the
 * text is decrypted once and cached on the Message, and a missing user name becomes a localized
 * placeholder. Items that are not a Message get empty text and their user name as is.
 */
package app.chat.display;

import app.chat.model2.ChatItem;
import org.koin.java.KoinJavaComponent;
import app.crypto.CryptoService;
import app.theme.api.ResourceService;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.internal.Reflection;

public final class MessageDisplay implements KoinComponent {
    public final ChatItem message;

    public MessageDisplay(ChatItem message) {
        this.message = message;
    }

    public final String getParsedText() {
        ChatItem message = this.message;
        String parsedText;
        if (message instanceof Message) {
            parsedText = ((Message) message).getParsedText();
            // Decryption runs only while the Message has no cached parsed text; the result is
            // written back below, so later calls reuse it instead of decrypting again.
            if (parsedText == null) {
                parsedText = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null))
                        .decryptMessage((Message) this.message).text;
            }
            ((Message) this.message).setParsedText(parsedText);
        } else {
            // Non-Message items have no text to show, so an empty string is returned rather than
            // null.
            parsedText = "";
        }
        return parsedText;
    }

    public final String getSenderName() {
        ChatItem message = this.message;
        String userName;
        if (message instanceof Message) {
            userName = message.getUserName();
            if (userName == null) {
                userName = ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .getString("user_not_loaded_yet");
            }
        } else {
            // For items that are not a Message, the user name is returned unchanged, without the
            // placeholder fallback used above.
            userName = message.getUserName();
        }
        return userName;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
