/*
 * Holds the timing and retry settings that SocketClient reads when it starts its timers and stamps
 * request deadlines. The long fields are millisecond values: they are used as Timer periods or
 * added to System.currentTimeMillis. The int fields are counts. The full constructor takes each
 * field from its argument or from a built-in default, chosen by one bit of a mask. The no-argument
 * constructor passes mask 255, so every field gets its default. equals, hashCode and toString all
 * cover the same eight fields.
 */
package app.socket;

public final class ClientOptions {
	public long transactionTime;

	public long logTime;

	/**
	 * Reconnect limit: SocketClient.onDisconnected reconnects only while its connectAttempts
	 * counter is below this value.
	 */
	public int connectAttempt;

	public long receiptTimeout;

	/**
	 * Multiplied by receiptTimeout to set a request's retryAt. With the defaults, 3000 × 100 puts
	 * that deadline 300000 ms after sending.
	 */
	public int receiptCountAttempted;

	public long responseTimeout;

	/**
	 * Multiplied by responseTimeout to set a request's timeoutAt. With the defaults, 10000 × 2
	 * gives 20000 ms.
	 */
	public int responseResendCount;

	/**
	 * pingTimeout, receiptTimeout, responseTimeout and logTime all become
	 * Timer.scheduleAtFixedRate periods in onConnected. That call rejects a period of zero or
	 * less, so these must stay positive.
	 */
	public long pingTimeout;

	// Each set bit of defaultsMask replaces the matching argument with its default value.
	public ClientOptions(long transactionTime, long logTime, int connectAttempt, long receiptTimeout,
			int receiptCountAttempted, long responseTimeout, int responseResendCount, long pingTimeout,
			int defaultsMask) {
		// Mask bit 1 is the lowest. For example, mask 0x21 takes the defaults 120000 for
		// transactionTime and 10000 for responseTimeout and keeps the other six arguments.
		this.transactionTime = (defaultsMask & 1) != 0 ? 120000L : transactionTime;
		this.logTime = (defaultsMask & 2) != 0 ? 20000L : logTime;
		this.connectAttempt = (defaultsMask & 4) != 0 ? 5 : connectAttempt;
		this.receiptTimeout = (defaultsMask & 8) != 0 ? 3000L : receiptTimeout;
		this.receiptCountAttempted = (defaultsMask & 0x10) != 0 ? 100 : receiptCountAttempted;
		this.responseTimeout = (defaultsMask & 0x20) != 0 ? 10000L : responseTimeout;
		this.responseResendCount = (defaultsMask & 0x40) != 0 ? 2 : responseResendCount;
		// The test is written the other way round from the lines above, but the effect is the
		// same: a set 0x80 bit picks 3000.
		this.pingTimeout = (defaultsMask & 0x80) == 0 ? pingTimeout : 3000L;
	}

	public ClientOptions() {
		// 255 sets all eight mask bits, so the zero arguments are all replaced by defaults.
		this(0L, 0L, 0, 0L, 0, 0L, 0, 0L, 255);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ClientOptions)) {
			return false;
		}
		ClientOptions other = (ClientOptions) obj;
		if (this.transactionTime != other.transactionTime) {
			return false;
		}
		if (this.logTime != other.logTime) {
			return false;
		}
		if (this.connectAttempt != other.connectAttempt) {
			return false;
		}
		if (this.receiptTimeout != other.receiptTimeout) {
			return false;
		}
		if (this.receiptCountAttempted != other.receiptCountAttempted) {
			return false;
		}
		if (this.responseTimeout != other.responseTimeout) {
			return false;
		}
		if (this.responseResendCount != other.responseResendCount) {
			return false;
		}
		if (this.pingTimeout != other.pingTimeout) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = Long.hashCode(this.transactionTime);
		// Folds the same eight fields that equals compares, in declaration order, with multiplier
		// 31. Equal objects therefore hash equally, and int overflow simply wraps.
		return (((((((((((((result * 31)
				+ Long.hashCode(this.logTime)) * 31)
				+ this.connectAttempt) * 31)
				+ Long.hashCode(this.receiptTimeout)) * 31)
				+ this.receiptCountAttempted) * 31)
				+ Long.hashCode(this.responseTimeout)) * 31)
				+ this.responseResendCount) * 31)
				+ Long.hashCode(this.pingTimeout);
	}

	@Override
	public String toString() {
    return "Options(transactionTime=" +
        this.transactionTime +
        ", logTime=" +
        this.logTime +
        ", connectAttempt=" +
        this.connectAttempt +
        ", receiptTimeout=" +
        this.receiptTimeout +
        ", receiptCountAttempted=" +
        this.receiptCountAttempted +
        ", responseTimeout=" +
        this.responseTimeout +
        ", responseResendCount=" +
        this.responseResendCount +
        ", pingTimeout=" +
        this.pingTimeout +
        ')';
	}
}
