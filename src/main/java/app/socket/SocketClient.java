/*
 * Keeps one WebSocket to the rescue server plus a cached device location. connect runs from init
 * or refreshLocation when a token is stored; opening sends a login, and a login reply with code 1
 * sets loggedIn and starts reportTask, which sends the location every locationInterval seconds
 * through RescueMessage and send. A close or failure clears the socket, stops reporting and
 * retries after RECONNECT_DELAY while a token remains; disconnect ends all of this. Fixes from
 * LocationManager pass through onFix, which geocodes a moved fix into lastLocation.
 */
package app.socket;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;

import app.network.ApiUrls;
import app.util.LogUtil;

import e.n.a.rescue.RescueManager;
import e.n.a.session.UserSession;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

import cn.hutool.core.text.CharSequenceUtil;

/**
 * The rescue WebSocket (ApiUrls.wsUrl) and the device's location.
 * <p>
 * On open it logs in with the session's uid and token; it reconnects after a drop while a session
 * exists, and reports the location every few seconds while logged in. OkHttp's callbacks are
 * handed to the main thread, so the state and the listener calls all live there.
 */
public class SocketClient {

    private static final long RECONNECT_DELAY = 3000;
    /**
     * locate reads last known fixes in this order and stops at the first one found, so a GPS fix
     * wins over a network one.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static SocketClient instance;

    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * Socket callbacks, retries and reports all run on this main-thread handler; loggedIn alone is
     * volatile because send, reached through RescueMessage.send, reads it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    private Context context;
    private SocketListener listener;
    /**
     * Set from connect until onDrop or disconnect; Listener drops callbacks from any socket other
     * than this one.
     */
    private WebSocket webSocket;
    private boolean connected;
    private volatile boolean loggedIn;
    private int locationInterval = 30;

    /**
     * Set once requestLocationUpdates succeeds for a provider and never cleared, so updates are
     * registered only once.
     */
    private boolean locating;
    /**
     * Newest platform fix, used to drop older fixes and to skip geocoding an unchanged position.
     */
    private Location lastFix;
    /**
     * What callers and reports read: a geocoded fix, a permission error, or null before any fix.
     */
    private AMapLocation lastLocation;

    private final Runnable reconnectTask = this::connect;

    /**
     * Reports once and reschedules itself; onText starts it after a successful login, and onDrop,
     * disconnect and each login reply remove it.
     */
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = updateLocation();
            // No fix, or an error such as missing permission, sends nothing, but the cycle still
            // continues below.
            if (location != null && location.getErrorCode() == 0) {
                RescueMessage.create("updateLocation")
                        .put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude())
                        .put("address", location.getAddress())
                        .send();
            }
            // Rescheduled whether or not send succeeded; an interval of 30 gives 30000 ms.
            handler.postDelayed(this, locationInterval * 1000L);
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            onFix(location);
        }
    };

    /**
     * Must run first: locate needs the context, and setState reports to the listener set here.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        listener = RescueManager.getInstance();
        RescueManager.getInstance().init(context);
        if (hasSession()) {
            connect();
        }
    }

    /**
     * Called once a session exists: starts locating and connects if not connected.
     */
    public void refreshLocation() {
        // Starts location updates before connecting, so a fix may be cached by the time the login
        // reply starts reporting.
        updateLocation();
        if (hasSession()) {
            connect();
        }
    }

    /**
     * Closes the socket for good (logout, login invalid); a later refreshLocation connects again.
     */
    public void disconnect() {
        // Cancels a pending retry so it cannot reopen the socket afterwards.
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(reportTask);
        if (webSocket != null) {
            webSocket.close(1000, null);
            // Nulling it makes Listener ignore this socket's close callbacks, so onDrop schedules
            // no reconnect.
            webSocket = null;
        }
        setState(false, false);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLocationInterval(int seconds) {
        // Values below 1, such as 0 or -5, become 1 second.
        locationInterval = Math.max(1, seconds);
        // While logged in, restarts the cycle so the new interval counts from now; otherwise the
        // login reply starts it.
        if (loggedIn) {
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, locationInterval * 1000L);
        }
    }

    public void sendRescueChat(String type, String content, String extra) {
        RescueMessage.create("rescueChat")
                .put("type", type)
                .put("content", content)
                .put("extra", extra)
                .send();
    }

    /**
     * False until a login reply with code 1, and also when OkHttp refuses the text, such as on a
     * closing socket.
     */
    boolean send(String text) {
        WebSocket ws = webSocket;
        return loggedIn && ws != null && ws.send(text);
    }

    private boolean hasSession() {
        return !TextUtils.isEmpty(UserSession.getToken());
    }

    private void connect() {
        handler.removeCallbacks(reconnectTask);
        // One socket at a time: while one is open or opening this does nothing.
        if (webSocket != null) {
            return;
        }
        try {
            webSocket = client.newWebSocket(new Request.Builder().url(ApiUrls.wsUrl).build(), new Listener());
        } catch (Exception e) {
            LogUtil.logError("ws connect: " + e);
        }
    }

    private void setState(boolean connected, boolean loggedIn) {
        if (this.connected == connected && this.loggedIn == loggedIn) {
            return;
        }
        this.connected = connected;
        this.loggedIn = loggedIn;
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Uid and token are read at each open, so a reconnect logs in with the current session.
     */
    private void onOpen(WebSocket ws) {
        JSONObject login = new JSONObject();
        try {
            login.put("action", "login");
            login.put("uid", UserSession.getUid());
            login.put("token", UserSession.getToken());
        } catch (Exception e) {
            LogUtil.logError("ws login: " + e);
        }
        // Sent on ws directly, since send refuses while loggedIn is false.
        ws.send(login.toString());
        setState(true, false);
    }

    private void onText(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if ("login".equals(json.optString("action"))) {
                // Only code 1 logs in; a missing code reads as 0.
                boolean ok = json.optInt("code") == 1;
                // Stops any running cycle first, so repeated login replies never start a second
                // one.
                handler.removeCallbacks(reportTask);
                setState(true, ok);
                if (ok) {
                    reportTask.run();
                }
            }
        } catch (Exception e) {
            // not JSON: the listener logs and drops it
        }
        if (listener != null) {
            listener.onMessage(text);
        }
    }

    private void onDrop(WebSocket ws) {
        ws.cancel();
        webSocket = null;
        handler.removeCallbacks(reportTask);
        setState(false, false);
        if (hasSession()) {
            // Retries only while a token remains, so clearing it ends the retries.
            handler.postDelayed(reconnectTask, RECONNECT_DELAY);
        }
    }

    /** Hands OkHttp's callbacks, those of the current socket only, to the main thread. */
    private class Listener extends WebSocketListener {

        private void post(WebSocket ws, Runnable task) {
            handler.post(() -> {
                // Compared on the main thread, where webSocket changes, so callbacks of a replaced
                // or disconnected socket are dropped.
                if (ws == webSocket) {
                    task.run();
                }
            });
        }

        @Override
        public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
            post(ws, () -> SocketClient.this.onOpen(ws));
        }

        @Override
        public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
            post(ws, () -> onText(text));
        }

        @Override
        public void onClosing(@NonNull WebSocket ws, int code, @NonNull String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
            post(ws, () -> onDrop(ws));
        }

        @Override
        public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t, Response response) {
            LogUtil.logError("ws failure: " + t);
            post(ws, () -> onDrop(ws));
        }
    }

    /**
     * The last location, or null before a fix; error code 12 without the location permission.
     */
    public AMapLocation getLastLocation() {
        if (!locating) {
            locate();
        }
        return lastLocation;
    }

    /**
     * Reads the providers' last known location again and returns the result.
     */
    public AMapLocation updateLocation() {
        locate();
        return lastLocation;
    }

    private void locate() {
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Clearing lastFix makes the first fix after a grant count as moved, so it replaces
            // this error.
            lastFix = null;
            lastLocation = new AMapLocation("");
            lastLocation.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            lastLocation.setErrorInfo("no location permission");
            return;
        }
        // With no fix yet, this also clears an earlier permission error, so callers get null.
        if (lastFix == null) {
            lastLocation = null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (!locating) {
                for (String provider : PROVIDERS) {
                    if (manager.getAllProviders().contains(provider)) {
                        manager.requestLocationUpdates(provider, 5000, 0, locationListener, Looper.getMainLooper());
                        locating = true;
                    }
                }
            }
            for (String provider : PROVIDERS) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    onFix(known);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.logError("locate: " + e);
        }
    }

    private void onFix(Location fix) {
        // Older fixes are ignored: one timed 1000 arriving after one timed 2000 changes nothing.
        if (lastFix != null && fix.getTime() < lastFix.getTime()) {
            return;
        }
        // Only latitude and longitude count; a new time or accuracy alone is not movement.
        boolean moved = lastFix == null || lastFix.getLatitude() != fix.getLatitude()
                || lastFix.getLongitude() != fix.getLongitude();
        lastFix = fix;
        // An unchanged position keeps the existing AMapLocation and its address, with no
        // geocoding.
        if (!moved && lastLocation != null) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(CharSequenceUtil.nullToEmpty(address.getAdminArea()));
                    location.setCity(CharSequenceUtil.nullToEmpty(address.getLocality()));
                    location.setDistrict(CharSequenceUtil.nullToEmpty(address.getSubLocality()));
                    location.setAddress(CharSequenceUtil.nullToEmpty(address.getAddressLine(0)));
                }
            }
        } catch (Exception e) {
            LogUtil.logError("geocode: " + e);
        }
        lastLocation = location;
    }
}
