/*
 * A stand-in for the phone's screen, system and sensors, because the app has no device here: Robolectric
 * runs the app in native graphics mode, starting the launcher activity from the manifest as the host would,
 * and this follows the activities it starts and carries out one command a line from stdin (see HELP),
 * printing the screen after each. Started by Phone; not a test (surefire does not pick up its name).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.util.MapNavigator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PhoneSession.Microphone.class, PhoneSession.Web.class, PhoneGeocoder.class})
public class PhoneSession {
    static final String HELP = "commands: screen | shot FILE | tap ID|TEXT|#N | type ID|TEXT|#N TEXT (a field, or a wheel) | back"
            + " | wait SECONDS | start ACTIVITY|PAGE [key=value ...] | link URL | location LAT LNG | allow | deny"
            + " | photo FILE | quit";
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String PAGES = "com.drarivik.rescueapp.page.";

    /** An activity of the back stack, or (no controller) a screen outside the app that an intent opened. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Entry caller;
        int requestCode;
        int state = RESUMED;

        Activity activity() {
            return controller == null ? null : controller.get();
        }
    }

    private final PrintStream out = System.out;
    private final List<Entry> stack = new ArrayList<>();
    private final List<View> listed = new ArrayList<>();
    /** Permission requests waiting for allow or deny (intent: the system's request; caller: who asked). */
    private final Deque<Entry> requests = new ArrayDeque<>();
    private Application app;
    private LocationManager locationManager;
    private double latitude, longitude; // where the phone is: its GPS reports it every few seconds
    private long fixedAt;
    private int toastsShown;
    private boolean busy; // a command runs: its screen, printed after it, ends with any permission question
    private final Map<View, String> windowNames = new IdentityHashMap<>();

    @Test
    public void session() throws Exception {
        // windows take the size their views ask for and stay on the screen, as a phone's window manager does
        // (a dialog placed below the screen otherwise lies off it, and its content gets no width)
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(new Date().getTime()); // the app takes this clock for the date
        // Every source the app plays reports 5000 ms here whatever the file holds, whereas a real
        // MediaPlayer takes the duration from the media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        for (String p : new String[] {MapNavigator.AUTONAVI_MAP_PACKAGE, MapNavigator.BAIDU_MAP_PACKAGE,
                MapNavigator.TENCENT_MAP_PACKAGE}) {
            PackageInfo map = new PackageInfo(); // the map apps the phone has, for navigation
            map.packageName = p;
            map.applicationInfo = new ApplicationInfo();
            map.applicationInfo.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(map);
        }
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String first = System.getProperty("phone.location", "");
        if (first.isBlank()) {
            locate(PhoneGeocoder.XUANWU_LATITUDE, PhoneGeocoder.XUANWU_LONGITUDE);
        } else {
            locate(first);
        }

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (Exception ignored) {
                // stdin closed
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        out.println(HELP);
        try {
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settle(500);
        printScreen();
        Entry shown = top();
        while (!stack.isEmpty()) {
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                settle(0);
                if (top() != shown && !stack.isEmpty()) { // a screen came up by itself (e.g. a rescue invite)
                    printScreen();
                    shown = top();
                }
                continue;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (System.console() == null) {
                out.println("> " + line);
            }
            if (line.equals("quit")) {
                break;
            }
            busy = true;
            try {
                command(line);
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace();
            }
            settle(300);
            printScreen();
            busy = false;
            shown = top();
        }
        out.println(stack.isEmpty() ? "the app has closed" : "quit");
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                destroy(stack.get(i));
            } catch (RuntimeException ignored) {
                // closing anyway
            }
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen":
                break;
            case "shot":
                shot(new File(arg));
                break;
            case "tap":
                tap(arg);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (v != null && v.getParent() instanceof NumberPicker) {
                    turn((NumberPicker) v.getParent(), a.length > 1 ? a[1] : "");
                } else if (v instanceof TextView) {
                    v.requestFocus();
                    ((TextView) v).setText(a.length > 1 ? a[1] : "");
                } else {
                    out.println("no text field " + a[0]);
                }
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                settle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "start":
                start(arg.split("\\s+"));
                break;
            case "link":
                link(arg);
                break;
            case "location":
                locate(arg);
                break;
            case "allow":
            case "deny":
                answer(requests.poll(), w[0].equals("allow"));
                break;
            case "photo": {
                File from = new File(arg);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File to = new File(dir, from.getName());
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                to.setLastModified(new Date().getTime());
                out.println("photo " + to.getName() + " is in the pictures folder");
                break;
            }
            default:
                out.println("unknown command; " + HELP);
        }
    }

    // ---------------------------------------------------------------- time, activities, messages

    /** Lets the main looper run while real time passes (network replies, Rx deliveries, timers). */
    private void settle(long millis) throws InterruptedException {
        long end = new Date().getTime() + millis;
        tick();
        while (new Date().getTime() < end) {
            Thread.sleep(20);
            tick();
        }
    }

    private void tick() {
        try {
            if (new Date().getTime() - fixedAt >= 5000) {
                locate(latitude, longitude);
            }
            long behind = new Date().getTime() - SystemClock.uptimeMillis();
            if (behind > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(behind, TimeUnit.MILLISECONDS);
            }
            sync(); // idles the main looper
        } catch (RuntimeException e) {
            out.println("app error: " + e);
            e.printStackTrace();
        }
    }

    /** Starts what was started, closes what finished, prints new toasts and permission requests. */
    private void sync() {
        for (boolean changed = true; changed; ) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity any = stack.stream().filter(e -> e.controller != null).findFirst()
                    .map(e -> shadowOf(e.activity())).orElse(null);
            for (ShadowActivity.IntentForResult s; any != null && (s = any.getNextStartedActivityForResult()) != null; ) {
                launch(s.intent, s.requestCode);
                changed = true;
            }
            for (Entry e : new ArrayList<>(stack)) {
                if (e.controller != null && e.activity().isFinishing()) {
                    close(e);
                    changed = true;
                }
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        while (toastsShown < toasts.size()) {
            out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown++)), "text"));
        }
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void launch(Intent intent, int requestCode) {
        Entry caller = top();
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        e.caller = caller;
        ComponentName cn = intent.getComponent();
        if (REQUEST_PERMISSIONS.equals(intent.getAction())
                || Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(intent.getAction())) {
            for (Entry x : stack) { // the answer goes to the activity that asked, which need not be on top
                if (REQUEST_PERMISSIONS.equals(intent.getAction()) && x.controller != null
                        && ReflectionHelpers.<Boolean>getField(x.activity(), "mHasCurrentPermissionsRequest")
                        && requests.stream().noneMatch(r -> r.caller == x)) {
                    e.caller = x;
                }
            }
            if (granted(e)) {
                answer(e, true); // granted before: the system answers at once
            } else { // the system's dialog over the screen
                requests.add(e);
                pause(caller);
                if (requests.size() == 1 && !busy) {
                    ask();
                }
            }
            return;
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            out.println("intent leaves the app: " + describe(intent) + " (back returns)");
        } else {
            int mode = ActivityInfo.LAUNCH_MULTIPLE;
            try {
                mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not in the manifest: standard
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.stream().filter(x -> x.controller != null).forEach(x -> x.activity().finish());
            }
            Entry same = null;
            for (Entry x : stack) {
                if (x.controller != null && x.activity().getClass().getName().equals(cn.getClassName())
                        && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && x == caller))) {
                    same = x;
                }
            }
            if (same != null && !same.activity().isFinishing()) {
                for (Entry x : stack.subList(stack.indexOf(same) + 1, stack.size())) {
                    if (x.controller != null) {
                        x.activity().finish();
                    }
                }
                same.controller.newIntent(intent);
                return;
            }
            pause(caller);
            try {
                e.controller = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class),
                        intent).setup();
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            } finally {
                if (e.controller == null) {
                    resume(caller);
                }
            }
        }
        pause(caller);
        if (caller != null && caller.controller != null && caller.state == PAUSED) {
            caller.controller.stop();
            caller.state = STOPPED;
        }
        stack.add(e);
    }

    /** Takes a finished activity (or a screen outside the app) off the stack; its result goes to its caller. */
    private void close(Entry e) {
        boolean wasTop = e == top();
        int code = e.controller == null ? Activity.RESULT_CANCELED : shadowOf(e.activity()).getResultCode();
        Intent data = e.controller == null ? null : shadowOf(e.activity()).getResultIntent();
        pause(e);
        stack.remove(e);
        Entry under = wasTop ? top() : null;
        if (under != null && under.controller != null && under.state == STOPPED) {
            under.controller.restart();
            under.state = PAUSED;
        }
        if (e.requestCode >= 0 && e.caller != null && e.caller.controller != null && stack.contains(e.caller)) {
            shadowOf(e.caller.activity()).receiveResult(e.intent, code, data);
        }
        resume(under);
        destroy(e);
    }

    private void destroy(Entry e) {
        pause(e);
        if (e.controller != null) {
            if (e.state != STOPPED) {
                e.controller.stop();
            }
            e.controller.destroy();
        }
    }

    private void pause(Entry e) {
        if (e != null && e.controller != null && e.state == RESUMED) {
            e.controller.pause();
            e.state = PAUSED;
        }
    }

    private void resume(Entry e) {
        if (e != null && e == top() && e.controller != null && e.state != RESUMED
                && requests.isEmpty()) { // the system's question covers the screen on top
            if (e.state == STOPPED) {
                e.controller.restart();
            }
            e.controller.resume();
            e.state = RESUMED;
        }
    }

    /** The permissions a request asks for; for the battery question, its action. */
    private static String[] asked(Entry r) {
        return REQUEST_PERMISSIONS.equals(r.intent.getAction()) ? r.intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES)
                : new String[] {r.intent.getAction()};
    }

    private boolean granted(Entry r) {
        return REQUEST_PERMISSIONS.equals(r.intent.getAction())
                ? Arrays.stream(asked(r)).allMatch(p -> app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED)
                : app.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(app.getPackageName());
    }

    private void ask() {
        out.println("permission? " + String.join(", ", asked(requests.peek())) + " (allow / deny)");
    }

    private void answer(Entry r, boolean allow) {
        if (r == null) {
            out.println("no permission request");
            return;
        }
        String[] perms = asked(r);
        int[] results = new int[perms.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent().putExtra(EXTRA_PERMISSION_NAMES, perms).putExtra(EXTRA_PERMISSION_RESULTS, results);
        if (!REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
            shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), allow);
        } else if (allow) {
            shadowOf(app).grantPermissions(perms);
        } else {
            shadowOf(app).denyPermissions(perms);
            for (String p : perms) { // asked once and refused: the system lets the app explain
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
            }
        }
        if (stack.contains(r.caller) && r.requestCode >= 0) {
            shadowOf(r.caller.activity()).receiveResult(r.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        resume(top());
        if (!requests.isEmpty() && !busy) {
            ask();
        }
    }

    private void back() {
        if (top().controller == null) {
            close(top());
            return;
        }
        if (!requests.isEmpty()) {
            answer(requests.poll(), false);
            return;
        }
        List<View> windows = windows();
        View last = windows.get(windows.size() - 1);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().getDecorView() == last) {
                d.onBackPressed();
                return;
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            top().activity().onBackPressed();
        }
    }

    private void start(String[] args) throws Exception {
        ActivityInfo found = null;
        List<String> names = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            names.add(info.name.substring(info.name.lastIndexOf('.') + 1));
            if (info.name.equals(args[0]) || info.name.endsWith("." + args[0])) {
                found = info;
            }
        }
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String page = found == null ? pageClass(args[0]) : null;
        if (found != null) {
            intent.setClassName(app, found.name);
        } else if (page != null) {
            intent.setClassName(app, PageHost.class.getName()).putExtra(PageHost.PAGE, page);
        } else {
            out.println("no activity or page " + args[0] + "; the manifest has " + names);
            return;
        }
        for (String extra : Arrays.asList(args).subList(1, args.length)) {
            String k = extra.substring(0, extra.indexOf('=')), v = extra.substring(extra.indexOf('=') + 1);
            if (v.matches("-?\\d+")) {
                intent.putExtra(k, Integer.parseInt(v));
            } else if (v.equals("true") || v.equals("false")) {
                intent.putExtra(k, Boolean.parseBoolean(v));
            } else {
                intent.putExtra(k, v);
            }
        }
        app.startActivity(intent);
    }

    /** The class name of a page of the app (a fragment in its page package), else null. */
    private static String pageClass(String name) {
        try {
            return Class.forName(PAGES + name).asSubclass(Fragment.class).getName();
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** Turns a wheel to the value that shows the text (or to that number), as a swipe would. */
    private void turn(NumberPicker wheel, String text) {
        String[] shown = wheel.getDisplayedValues();
        int value = shown == null ? Integer.parseInt(text) : wheel.getMinValue() + Arrays.asList(shown).indexOf(text);
        if (value < wheel.getMinValue() || value > wheel.getMaxValue()) {
            out.println("the wheel has no " + text);
            return;
        }
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** A tap on a link of the web page on the screen. */
    private void link(String url) {
        for (View v : visible()) {
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                WebViewClient client = web.getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                }
                return;
            }
        }
        out.println("no web page on the screen");
    }

    /** "LAT LNG" or "LAT,LNG". */
    private void locate(String latLng) {
        String[] a = latLng.trim().split("[\\s,]+");
        locate(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
    }

    private void locate(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        fixedAt = new Date().getTime();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(new Date().getTime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The top activity's window, then its open dialogs and popup, bottom to top. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        windowNames.clear();
        Activity top = top().activity();
        if (top == null) {
            return windows;
        }
        windows.add(top.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            View decor = d.getWindow() == null ? null : d.getWindow().getDecorView();
            if (d.isShowing() && decor != null && !windows.contains(decor) && (c == top || !(c instanceof Activity))) {
                windows.add(decor);
                windowNames.put(decor, d.getClass().getSimpleName());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            windows.add(popup.getContentView().getRootView());
            windowNames.put(popup.getContentView().getRootView(), "PopupWindow");
        }
        return windows;
    }

    /** The views that show, topmost window first. */
    private List<View> visible() {
        List<View> views = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            walk(windows.get(i), views);
        }
        return views;
    }

    private static void walk(View v, List<View> into) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // a page of a pager, or anything scrolled off sideways, does not show
                if (c.getRight() - g.getScrollX() > 0 && c.getLeft() - g.getScrollX() < g.getWidth()) {
                    walk(c, into);
                }
            }
        }
    }

    private void printScreen() {
        listed.clear();
        Entry top = top();
        if (top == null) {
            return;
        }
        if (top.controller == null) {
            out.println("== outside the app: " + describe(top.intent) + " (back returns)");
        } else {
            printWindows(top);
        }
        if (!requests.isEmpty()) {
            ask();
        }
    }

    private void printWindows(Entry top) {
        out.println("== " + top.activity().getClass().getSimpleName());
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                out.println("-- over it: " + windowNames.get(windows.get(i)));
            }
            List<View> views = new ArrayList<>();
            walk(windows.get(i), views);
            for (View v : views) {
                String line = describe(v);
                if (line != null) {
                    listed.add(v);
                    out.println(" #" + listed.size() + " " + line);
                }
            }
        }
    }

    /** id, class, text and state of a view worth listing, else null. */
    private String describe(View v) {
        String id = idName(v, true);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        if (!hasText && !v.isClickable() && !(v instanceof Checkable) && !(v instanceof WebView)
                && (id == null || v instanceof ViewGroup || v instanceof Space)) {
            return null;
        }
        StringBuilder s = new StringBuilder(id == null ? "" : id + " ").append(v.getClass().getSimpleName());
        if (hasText) {
            s.append(" \"").append(shorten(text)).append('"');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            s.append(" hint=\"").append(shorten(((TextView) v).getHint())).append('"');
        }
        if (!hasText && v.getContentDescription() != null) {
            s.append(" desc=\"").append(shorten(v.getContentDescription())).append('"');
        }
        if (v instanceof WebView) {
            s.append(" url=").append(((WebView) v).getUrl());
        }
        if (v instanceof CompoundButton || v instanceof CheckedTextView) {
            s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        } else if (v instanceof Checkable && ((Checkable) v).isChecked()) {
            s.append(" [checked]");
        }
        if (v.isSelected()) {
            s.append(" [selected]");
        }
        if (!v.isEnabled()) {
            s.append(" [disabled]");
        }
        return s.toString();
    }

    private static String shorten(CharSequence text) {
        String s = text.toString().replace("\n", "\\n");
        return s.length() > 80 ? s.substring(0, 80) + "…" : s;
    }

    /** The view's id name; with appOnly, none for the platform's own ids (window frames). */
    private String idName(View v, boolean appOnly) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            Resources r = v.getResources();
            return appOnly && r.getResourcePackageName(v.getId()).equals("android") ? null
                    : r.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getComponent() != null) {
            s.append(' ').append(intent.getComponent().flattenToShortString());
        }
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                s.append(' ').append(k).append('=').append(intent.getExtras().get(k));
            }
        }
        return s.toString();
    }

    /** #N of the last listing, else an id name, else a text (whole, then a part), topmost window first. */
    private View find(String key) {
        if (key.matches("#\\d+")) {
            int n = Integer.parseInt(key.substring(1));
            return n >= 1 && n <= listed.size() ? listed.get(n - 1) : null;
        }
        List<View> views = visible();
        for (View v : views) {
            if (key.equals(idName(v, false))) {
                return v;
            }
        }
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(key)) {
                return v;
            }
        }
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(key)
                    || v.getContentDescription() != null && v.getContentDescription().toString().equals(key)) {
                return v;
            }
        }
        return null;
    }

    private void tap(String key) {
        View v = find(key);
        if (v == null) {
            out.println("nothing to tap: " + key);
            return;
        }
        // a window on top (a dialog) takes a touch outside it, and may close on it; only one that lets touches
        // through (a plain popup) hands it on to the window below
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != v.getRootView(); i--) {
            View w = windows.get(i);
            int flags = w.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) w.getLayoutParams()).flags : 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0
                    || (flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -1, -1, 0);
                w.dispatchTouchEvent(outside);
                outside.recycle();
            }
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                out.println("the " + windowNames.get(w) + " on top takes the touch, not " + key);
                return;
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (text instanceof Spanned && text.toString().contains(key)) {
            int at = text.toString().indexOf(key);
            ClickableSpan[] spans = ((Spanned) text).getSpans(at, at + key.length(), ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(v);
                return;
            }
        }
        for (View t = v; ; ) {
            ViewParent parent = t.getParent();
            if (t.isClickable() || t.hasOnClickListeners() || !(parent instanceof View)) {
                if (t.isEnabled()) {
                    t.performClick();
                } else {
                    out.println("disabled: nothing happens");
                }
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(t);
                list.performItemClick(t, position, list.getItemIdAtPosition(position));
                return;
            }
            t = (View) parent;
        }
    }

    /** A PNG of the top activity's window with its open dialogs drawn over it. */
    private void shot(File file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("nothing to draw outside the app");
            return;
        }
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (View w : windows.subList(1, windows.size())) {
            Rect at = new Rect();
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                Gravity.applyDisplay(lp.gravity, screen, at); // the window manager keeps it on the screen
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** A plain screen of the phone that holds one page of the app alone, as a host would hold it. */
    public static class PageHost extends AppCompatActivity {
        static final String PAGE = "page";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, getSupportFragmentManager()
                        .getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra(PAGE))).commitNow();
            }
        }
    }

    /**
     * The phone's microphone: the recording is written where MediaRecorder was told to, as silent AAC (ADTS)
     * frames for as long as it ran; the level it hears is steady.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private static final byte[] SILENT_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF,
                (byte) 0xFC, 0x00, (byte) 0xC8, 0x00, (byte) 0x80, 0x23, (byte) 0x80};
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            // The wall-clock start time is kept so that stop can size the silent recording to the
            // time that really passed.
            started = new Date().getTime();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // With no output path set, nothing is written, so the recording exists only where a
            // path was given.
            if (getOutputPath() == null) {
                return;
            }
            // One frame per 1024 samples at 44100 Hz: a 2000 ms recording gives 2000 × 44100 /
            // 1024 / 1000 = 86 frames; an instant stop still writes one.
            long frames = Math.max(1, (new Date().getTime() - started) * 44100 / 1024 / 1000);
            // Unlike a real recorder, the file holds only these fixed frames, whatever output
            // format or encoder the app chose.
            try (OutputStream os = new FileOutputStream(getOutputPath())) {
                for (long i = 0; i < frames; i++) {
                    os.write(SILENT_FRAME);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            // Always 3000 here, whereas Android's MediaRecorder returns the largest amplitude
            // sampled since the previous call, so any level meter or silence check in the app sees
            // a constant sound.
            return 3000;
        }
    }

    /**
     * The web view takes its room on the screen: Robolectric's hands its size and frame to a browser engine that
     * isn't there, so it stayed unmeasured and unplaced; here a plain view's code does both.
     */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            Shadow.directlyOn(real, View.class, "onMeasure", ReflectionHelpers.ClassParameter.from(int.class, widthSpec),
                    ReflectionHelpers.ClassParameter.from(int.class, heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return Shadow.directlyOn(real, View.class, "setFrame", ReflectionHelpers.ClassParameter.from(int.class, left),
                    ReflectionHelpers.ClassParameter.from(int.class, top), ReflectionHelpers.ClassParameter.from(int.class, right),
                    ReflectionHelpers.ClassParameter.from(int.class, bottom));
        }
    }
}
