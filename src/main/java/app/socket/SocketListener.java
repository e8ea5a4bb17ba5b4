package app.socket;

/**
 * Receives what the rescue socket reports. SocketClient calls both methods on the main thread.
 */
public interface SocketListener {

    /** The connection or the socket login has changed; see SocketClient.isLoggedIn(). */
    void onStateChanged();

    /** One text message from the server, a JSON object with action and code. */
    void onMessage(String msg);
}
