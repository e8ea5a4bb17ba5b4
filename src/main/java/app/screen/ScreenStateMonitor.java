/*
 * Reports screen on, screen off and unlock events to one ScreenStateListener. startListening
 * stores the listener, registers the inner receiver for the three broadcasts, then reads
 * PowerManager.isScreenOn so the caller learns the current state at once. stopListening must
 * follow a startListening, because Android's unregisterReceiver throws IllegalArgumentException
 * for a receiver that is not registered.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {

    private Context context;
    private ScreenReceiver receiver;
    private ScreenStateListener listener;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    /**
     * Sends only on or off, never onUserPresent, and does nothing when no listener is set.
     */
    private void notifyScreenState() {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = manager.isScreenOn();
        if (isScreenOn) {
            if (listener != null)
                listener.onScreenOn();
        } else {
            if (listener != null)
                listener.onScreenOff();
        }

    }


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);

    }

    /**
     * The listener is set before registration, so the receiver never fires before listener is
     * assigned.
     */
    public void startListening(ScreenStateListener listener) {
        this.listener = listener;
        registerReceiver();
        notifyScreenState();
    }

    public void stopListening() {
        context.unregisterReceiver(receiver);
    }

    /**
     * Calls the listener without a null check, relying on startListening having set it before
     * registering this receiver.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }

    }


    public interface ScreenStateListener {// 返回给调用者屏幕状态信息
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

}
