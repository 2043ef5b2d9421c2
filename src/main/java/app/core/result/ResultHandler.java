/*
 * Generic two-way callback that receives either a result of type T or a DtoError.
 */
package app.core.result;

public interface ResultHandler<T> {

    void onSuccess(T data);

    void onError(DtoError error);

}
