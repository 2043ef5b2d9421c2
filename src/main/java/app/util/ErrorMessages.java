/*
 * Maps an error code reported by the downloader to a fixed English message for display.
 */
package app.util;

/**
 * The message of a file loading failure, by the code the downloader reports it with.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String forCode(int code) {
        switch (code) {
            case 1:
                return "Bad file address";
            case 2:
                return "The server did not return the file";
            case 3:
                return "The download timed out";
            case 4:
                return "The file could not be written";
            case 6:
                return "The session could not be renewed";
            case 7:
                return "The encrypted file is missing";
            case 8:
                return "The attachment is not known";
            // Code 5, zero, negative codes and any other code not listed above end here and keep
            // their number in the text. For example, forCode(5) returns "File loading failed (5)".
            default:
                return "File loading failed (" + code + ")";
        }
    }
}
