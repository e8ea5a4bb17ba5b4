/*
 * Records microphone audio to a file as AAC through MediaRecorder and reports the loudness in
 * decibels while recording. The caller sets the output path and listener, calls start(), then
 * stop() to keep the file or discard() to delete it. Both end calls release the recorder and clear
 * filePath, and a handler loop samples the amplitude every pollIntervalMs while the recorder
 * exists.
 */
package app.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final String logTag = "fan";
    private String filePath;
    private MediaRecorder recorder;
    private long startTime;
    private long stopTime;
    private RecordListener listener;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs this object, so
     * amplitude polling and its callbacks run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * setMaxDuration takes milliseconds, so this caps a recording at 12,000,000 ms, or 200
     * minutes.
     */
    public static final int MAX_DURATION = 12000000;
    private int referenceAmplitude = 1;
    private int pollIntervalMs = 100;
    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };

    public AudioRecorder() {
    }

    public AudioRecorder(String filePath) {
        this.filePath = filePath;
        File dir = new File(filePath).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since the last call, and dividing by
            // referenceAmplitude 1 keeps it unchanged. A peak of 1000 gives 20 × log10(1000) = 60
            // dB; a peak of 0 or 1 gives no callback.
            double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
            if (ratio > 1) {
                double decibels = 20 * Math.log10(ratio);
                if (null != listener) {
                    listener.onAmplitude(decibels, System.currentTimeMillis() - startTime);
                }
            }
            // The task reposts itself, so polling continues until stop, discard or a failed start
            // sets recorder to null.
            handler.postDelayed(amplitudeTask, pollIntervalMs);
        }
    }

    public void discard() {
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (RuntimeException stopException) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }

    public String getFilePath() {
        return filePath;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void start() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // MediaRecorder requires this order: source, then format, encoder and output file,
            // then prepare(), then start().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.setMaxDuration(MAX_DURATION);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            sampleAmplitude();
            Log.e(logTag, "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.e(logTag,
                    "call startAmr(File mRecAudioFile) failed!"
                            + e.getMessage());
            // On failure the recorder is released and nulled, so a following stop() returns 0.
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            Log.e(logTag,
                    "call startAmr(File mRecAudioFile) failed!"
                            + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 停止录音 失败时删除生成的文件 返回录音时长 单位毫秒
     */
    public long stop() {
        if (recorder == null) {
            return 0;
        }
        stopTime = System.currentTimeMillis();
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            if (null != listener) {
                // The listener gets the path before filePath is cleared, so getFilePath() returns
                // "" afterwards.
                listener.onRecordFinished(filePath);
            }
            filePath = "";
        } catch (RuntimeException stopException) {
            try {
                recorder.reset();
                recorder.release();
                recorder = null;
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = "";
            } catch (Exception e) {
            }
        }
        // The elapsed milliseconds are returned even when stopping failed and the file was
        // deleted.
        return (stopTime - startTime);
    }

    public interface RecordListener {
        void onAmplitude(double decibel, long milliseconds);

        void onRecordFinished(String audioPath);
    }
}
