/*
 * Checked exception that adds no message, cause or fields of its own.
 */
package org.talnefen.messenger.cipher.utils.cipher.custom.pgp.exception;

public class PgpGeneralException extends Exception {
}
