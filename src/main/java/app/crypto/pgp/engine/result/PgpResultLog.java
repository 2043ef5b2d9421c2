/*
 * Keeps a key operation's log as a list of coded entries that completeKeyRing fills and
 * PgpOperationResult prints.
 */
package app.crypto.pgp.engine.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a key operation, each with its indent in the log.
 */
public final class PgpResultLog {
    public enum ResultCode {
        MSG_CR, MSG_CR_ERROR_NO_MASTER, MSG_CR_ERROR_NO_USER_ID, MSG_CR_ERROR_NO_CERTIFY,
        MSG_CR_ERROR_NULL_EXPIRY, MSG_CR_ERROR_INTERNAL_PGP, MSG_MF_UID_ADD, MSG_MF_SUBKEY_NEW, MSG_MF_SUCCESS
    }

    public static final class LogEntry {
        public final ResultCode code;
        public final int indent;
        public final Object[] parameters;

        public LogEntry(ResultCode code, int indent, Object[] parameters) {
            this.code = code;
            this.indent = indent;
            this.parameters = parameters;
        }

        /**
         * Only the code name is printed, so PgpOperationResult's toString lists names without
         * indents or parameters.
         */
        @Override
        public String toString() {
            return code.name();
        }
    }

    public static final class Log {
        /**
         * The list is public and mutable, and completeKeyRing appends to it directly in step
         * order.
         */
        public final List<LogEntry> entries = new ArrayList<>();
    }
}
