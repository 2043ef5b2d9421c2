/*
 * Error callback shared by the loader views; it receives a DtoError.
 */
package app.ticket.loader2;

import app.core.result.DtoError;

public interface ResultListener {
    void onResult(DtoError dtoError);
}
