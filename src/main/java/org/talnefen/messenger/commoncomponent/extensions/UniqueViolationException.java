/*
 * Exception whose message states how many items were found when one was expected: 0 reads "no
 * one", 3 reads "at least 3".
 */
package org.talnefen.messenger.commoncomponent.extensions;

public final class UniqueViolationException extends Exception {

    public UniqueViolationException(final int count) {
        super("Expected single items, but found " + ((count == 0) ? "no one" : ("at least " + count)));
    }
}
