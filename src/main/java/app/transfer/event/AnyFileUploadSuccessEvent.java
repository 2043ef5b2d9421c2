/*
 * Immutable value holding the result of a successful upload: the ticket id, the Uri that was
 * uploaded, the session id and the stored UploadingAttachment. equals accepts null in inputFile
 * and resultAttach through Objects.equals, but hashCode calls hashCode on both directly, so an
 * instance that is hashed, for example as a key in a hash-based collection, must have both set.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Успешная загрузка файла на сервер.
 *
 * @property ticketId идентификатор тикета.
 * @property inputFile файл, с которым изначально работали.
 * @property finalSessionId идентификатор загрузки.
 * @property resultAttach загруженный файл.
 */
public final class AnyFileUploadSuccessEvent {
    public final long ticketId;
    public final Uri inputFile;
    public final long finalSessionId;
    public final UploadingAttachment resultAttach;

    public AnyFileUploadSuccessEvent(
            long ticketId,
            Uri inputFile,
            long finalSessionId,
            UploadingAttachment resultAttach){
        this.ticketId = ticketId;
        this.inputFile = inputFile;
        this.finalSessionId = finalSessionId;
        this.resultAttach = resultAttach;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnyFileUploadSuccessEvent)) return false;
        AnyFileUploadSuccessEvent that = (AnyFileUploadSuccessEvent) other;

        if (ticketId != that.ticketId) return false;
        if (!Objects.equals(inputFile, that.inputFile)) return false;
        if (finalSessionId != that.finalSessionId) return false;
        if (!Objects.equals(resultAttach, that.resultAttach)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The mixing order is ticketId, inputFile, finalSessionId, resultAttach, with each step
        // multiplying the running value by 31 before adding the next field's hash; int overflow
        // simply wraps around.
        int result = Long.hashCode(ticketId);
        result = 31 * result + (inputFile.hashCode());
        result = 31 * result + Long.hashCode(finalSessionId);
        result = 31 * result + (resultAttach.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AnyFileUploadSuccessEvent(ticketId=" + ticketId + ", inputFile=" + inputFile + ", finalSessionId=" + finalSessionId + ", resultAttach=" + resultAttach + ")";
    }
}
