/*
 * Drives AudioRecorder against the Microphone shadow: a first recording reports its level and
 * file, a second start on the same recorder records nothing, and a recording whose stop fails
 * reports nothing and leaves no file.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarivik.rescueapp.AppTestBase;
import com.drarivik.rescueapp.activity.RescueActivityTest.Microphone;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = Microphone.class)
public class AudioRecorderTest extends AppTestBase {

    @Test
    public void recordsUntilStoppedAndDropsARecordingThatFailsToStop() {
        File dir = new File(app().getCacheDir(), "voice");
        String[] finished = new String[1];
        double[] level = new double[1];
        AudioRecorder.RecordListener listener = new AudioRecorder.RecordListener() {
            @Override
            public void onAmplitude(double decibel, long milliseconds) {
                level[0] = decibel;
            }

            @Override
            public void onRecordFinished(String audioPath) {
                finished[0] = audioPath;
            }
        };
        AudioRecorder recorder = new AudioRecorder(new File(dir, "a.aac").getPath());
        recorder.setRecordListener(listener);
        // Stop before any start returns 0.
        assertEquals(0, recorder.stop());
        recorder.start();
        // Runs the main looper for 200 ms so the recorder's amplitude reports reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Expects the level as 20·log10 of an amplitude of 3000, about 69.54 dB.
        assertEquals(20 * Math.log10(3000), level[0], 1e-9);
        assertTrue(recorder.stop() >= 0);
        assertEquals(new File(dir, "a.aac").getPath(), finished[0]);
        assertTrue(new File(finished[0]).exists());
        // A repeated stop returns 0 again.
        assertEquals(0, recorder.stop());
        recorder.discard();

        // the stop took the path: a second start fails, and its stop reports no recording
        finished[0] = null;
        recorder.start();
        assertEquals(0, recorder.stop());
        assertNull(finished[0]);

        // The flag is static, so it is cleared right after the stop, before the assertions,
        // leaving later tests a working microphone.
        Microphone.failStop = true;
        finished[0] = null;
        AudioRecorder tooShort = new AudioRecorder(new File(dir, "b.aac").getPath());
        tooShort.setRecordListener(listener);
        tooShort.start();
        tooShort.stop();
        Microphone.failStop = false;
        assertNull(finished[0]);
        // A failed stop leaves no file behind.
        assertFalse(new File(dir, "b.aac").exists());
    }
}
