/*
 * Value pair of a chain id and an operation step, compared and hashed by both fields so equal
 * pairs collapse in sets and as map keys.
 */
package app.chain.api;

public final class ChainRequest {
    public static long sequence;

    public final long chainId;

    public final int operationStep;

    public ChainRequest(long chainId, int operationStep) {
        this.chainId = chainId;
        this.operationStep = operationStep;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChainRequest)) {
            return false;
        }
        ChainRequest other = (ChainRequest) obj;
        if (chainId != other.chainId) {
            return false;
        }
        return operationStep == other.operationStep;
    }

    @Override
    public int hashCode() {
        // For chainId 2 and step 3, Long.hashCode(2) is 2, giving 2*31+3 = 65.
        return (Long.hashCode(chainId) * 31) + operationStep;
    }

    @Override
    public String toString() {
        return "ChainRequest(chainId=" + chainId + ", operationStep=" + operationStep + ')';
    }
}
