/*
 * Holds the static counter from which DialogBuilder.show draws each new dialog id.
 */
package app.dialog;

public final class DialogIdCounter {

    public static int counter;
}
