package app.core.model;

/**
 * The error side of a server call under the name the login and recovery callbacks use: a
 * JsonCallback, whose onError receives the error reply.
 */
public interface JsonErrorCallback extends JsonCallback {
}
