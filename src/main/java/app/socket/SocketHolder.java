/*
 * Creates a SocketClient for the given host and gives it the passed options, or a fresh
 * all-defaults ClientOptions when null is passed.
 */
package app.socket;

import app.socket2.SocketClient;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SocketHolder {
	public static SocketHolder sharedInstance;

	public final SocketClient client;

	public SocketHolder(String serverHost, ClientOptions options, DefaultConstructorMarker marker) {
		super();
		this.client = new SocketClient(serverHost);
		this.client.options = options == null ? new ClientOptions() : options;
	}
}
