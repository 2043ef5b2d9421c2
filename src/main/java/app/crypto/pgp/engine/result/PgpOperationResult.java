package app.crypto.pgp.engine.result;

import app.crypto.pgp.engine.output.PgpKeyOutput;

/**
 * Outcome of a key operation: result 0 is success, bit 1 marks an error; keyOutput is null on
 * error.
 */
public class PgpOperationResult {
    public final int result;
    public final PgpResultLog.Log log;
    public final PgpKeyOutput keyOutput;

    public PgpOperationResult(int result, PgpResultLog.Log log, PgpKeyOutput keyOutput) {
        this.result = result;
        this.log = log;
        this.keyOutput = keyOutput;
    }

    @Override
    public String toString() {
        return "PgpOperationResult(result=" + result + ", log=" + log.entries + ")";
    }
}
