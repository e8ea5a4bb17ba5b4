package app.socket;

import app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the rescue socket: {"action": action, key: value, ...}.
 */
public class RescueMessage {

    private final JSONObject json = new JSONObject();

    private RescueMessage(String action) {
        put("action", action);
    }

    public static RescueMessage create(String action) {
        return new RescueMessage(action);
    }

    /**
     * A value JSONObject rejects, such as a NaN or infinite double, is logged and left out, and
     * the chain goes on. A null value removes the key.
     */
    public RescueMessage put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.logError("invalid value for " + key + ": " + value);
        }
        return this;
    }

    /**
     * Returns false, and sends nothing, while the socket is not logged in.
     */
    public boolean send() {
        return SocketClient.getInstance().send(json.toString());
    }
}
