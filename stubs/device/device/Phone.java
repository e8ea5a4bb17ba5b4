/*
 * A stand-in for the phone, because the app has no device here: Robolectric is its host. This starts the
 * backend stand-in in this JVM (or, with -Dphone.server=HOST:PORT, uses one that is already running), points
 * the app's settings at it and runs the app in PhoneSession, which takes typed commands from stdin.
 * The server stops when the app quits.
 */
package device;

import backend.BackendServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {
    public static void main(String[] args) {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        String remote = System.getProperty("phone.server");
        BackendServer server = null;
        if (remote == null || remote.isEmpty()) {
            server = BackendServer.start(Integer.getInteger("backend.port", 8080));
            settings(server.apiBaseUrl(), server.wsUrl(), server.fileBaseUrl(), server.schoolPageUrl());
            System.out.println("backend stand-in on port " + server.port() + " (SMS codes are printed here)");
        } else {
            // the same URLs as BackendServer forms them: HTTP on the port, the WebSocket on the next one
            String host = remote.substring(0, remote.lastIndexOf(':'));
            int port = Integer.parseInt(remote.substring(remote.lastIndexOf(':') + 1));
            settings("http://" + remote + "/v1", "ws://" + host + ":" + (port + 1) + "/v1",
                    "http://" + remote + "/file", "http://" + remote + "/study/#/pages/school");
            System.out.println("using the backend stand-in at " + remote);
        }
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void settings(String api, String ws, String file, String school) {
        System.setProperty("rescue.apiBaseUrl", api);
        System.setProperty("rescue.wsUrl", ws);
        System.setProperty("rescue.fileBaseUrl", file);
        System.setProperty("rescue.schoolPageUrl", school);
    }
}
