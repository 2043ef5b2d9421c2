/*
 * The four actions offered on a message: copy, repeat, repeat all and delete.
 */
package app.widget.options;

public enum MessageOption {
    COPY,
    REPEAT,
    REPEAT_ALL,
    DELETE
}
