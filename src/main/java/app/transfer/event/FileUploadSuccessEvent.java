/*
 * Immutable value reporting a finished upload, like the other upload success event but with a
 * fifth field, resolvedUri, alongside the ticket id, input Uri, session id and
 * UploadingAttachment. equals compares all five fields and uses Objects.equals for every
 * reference, so two nulls compare as equal. hashCode instead dereferences inputFile, resultAttach
 * and resolvedUri, so all three must be non-null for hashing.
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
public final class FileUploadSuccessEvent {
    public final long ticketId;
    public final Uri inputFile;
    public final long finalSessionId;
    public final UploadingAttachment resultAttach;
    /**
     * The class's doc comment does not cover this field; it is set once in the constructor and
     * takes part in equals, hashCode and toString.
     */
    public final Uri resolvedUri;

    public FileUploadSuccessEvent(long ticketId,
                                  Uri inputFile,
                                  long finalSessionId,
                                  UploadingAttachment resultAttach,
                                  Uri resolvedUri){
        this.ticketId = ticketId;
        this.inputFile = inputFile;
        this.finalSessionId = finalSessionId;
        this.resultAttach = resultAttach;
        this.resolvedUri = resolvedUri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileUploadSuccessEvent)) return false;
        FileUploadSuccessEvent that = (FileUploadSuccessEvent) other;

        if (ticketId != that.ticketId) return false;
        if (!Objects.equals(inputFile, that.inputFile)) return false;
        if (finalSessionId != that.finalSessionId) return false;
        if (!Objects.equals(resultAttach, that.resultAttach)) return false;
        if (!Objects.equals(resolvedUri, that.resolvedUri)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(ticketId);
        result = 31 * result + (inputFile.hashCode());
        result = 31 * result + Long.hashCode(finalSessionId);
        result = 31 * result + (resultAttach.hashCode());
        // resolvedUri is added last with no further multiply, so two events that differ only in it
        // have hashes that differ by exactly the difference of their Uri hashes.
        result = 31 * result + (resolvedUri.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FileUploadSuccessEvent(ticketId=" + ticketId + ", inputFile=" + inputFile + ", finalSessionId=" + finalSessionId + ", resultAttach=" + resultAttach + ", resolvedUri=" + resolvedUri + ")";
    }
}
