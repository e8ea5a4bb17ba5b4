/*
 * Plays the asset warning.mp3 in an endless loop until stop is called. On API 16 and above, start
 * picks DualMediaPlayer, which loops by chaining a second MediaPlayer behind the playing one and
 * swapping them at each completion. On older versions it picks SingleMediaPlayer, which relies on
 * setLooping. stop goes through the Player interface to stop and release whichever was chosen. The
 * static playing flag gates stop, so a stop without a start in between does nothing.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WarningPlayer {

    public interface Player {
        void release();

        void play(final Context context, final String fileName,
                  final MediaPlayer.OnPreparedListener listener);

        void reset();

        void stop();

    }

    private Player player;

    /**
     * Builds a new Player on every call and only requests asynchronous preparation. Sound begins
     * once preparation completes, not when this method returns. The OnPreparedListener passed here
     * does nothing.
     */
    public void start(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            player = new DualMediaPlayer();
        } else {
            player = new SingleMediaPlayer();
        }
        player.play(context, "warning.mp3", new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
            }
        });
        // Set as soon as preparation is requested, so stop takes effect even before any sound has
        // begun.
        playing = true;
    }

    /**
     * Static, so it is shared by all instances. stop acts at most once after each start.
     */
    public static boolean playing;


    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;

        // The player is stopped before it is released. It is then nulled so the next start builds
        // a fresh one.
        player.stop();
        player.release();
        player = null;
    }

    public static class DualMediaPlayer implements Player {

        private MediaPlayer primaryPlayer;
        private MediaPlayer nextPlayer;
        /**
         * Kept open for the whole loop. Every next player is fed this descriptor's file, offset
         * and length, and release closes it.
         */
        private AssetFileDescriptor afd;

        /**
         * True once nextPlayer has been chained behind primaryPlayer; the completion listener then
         * skips the manual start.
         */
        private boolean nextPlayerSet = false;
        /**
         * Set by the error listener and cleared when a primary player is prepared. While it is
         * true, the completion listener returns early and a newly prepared next player is not
         * chained.
         */
        private boolean stopped = false;

        @Override
        public void play(final Context context, final String fileName,
                         final MediaPlayer.OnPreparedListener listener) {
            // Initiate the primary player
            try {
                primaryPlayer = new MediaPlayer();
                primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                afd = context.getAssets().openFd(fileName);
                primaryPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());

                primaryPlayer.prepareAsync();
                primaryPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        stopped = false;
                        primaryPlayer.start();
                        if (listener != null) {
                            listener.onPrepared(mp);
                        }
                    }
                });

                // Errors on this player go to PlaybackErrorListener, which keeps what it needs to
                // call play again.
                primaryPlayer.setOnErrorListener(new PlaybackErrorListener(this, context,
                        fileName, listener));

                // The next player starts preparing right away from the same descriptor, so it can
                // be chained while the primary is still playing.
                setupNextPlayer(afd, context);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the player, the context, the file name and the caller's listener, so RetryTask can
         * rebuild playback with the same arguments.
         */
        public static class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

            public final DualMediaPlayer player;
            public final Context context;
            public final String fileName;
            public final MediaPlayer.OnPreparedListener listener;

            public PlaybackErrorListener(DualMediaPlayer player, Context context,
                                         String fileName, MediaPlayer.OnPreparedListener
                                                 listener) {
                this.player = player;
                this.context = context;
                this.fileName = fileName;
                this.listener = listener;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every error is logged with its what and extra codes; any code other than
                // MEDIA_ERROR_UNKNOWN is only logged, with no release or retry.
                LogUtil.logError("error " + what + ", " + extra + ", " + mp);
                // On MEDIA_ERROR_UNKNOWN the failing player is released and playback is rebuilt
                // after 100 ms. Returning false makes MediaPlayer also call the completion
                // listener, which returns early because stopped is true.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    // start playing again after a short delay
                    player.stopped = true;
                    mp.release();
                    // Observable.timer emits once, on RxJava's computation scheduler by default.
                    // observeOn moves RetryTask onto the main thread, where the new MediaPlayer
                    // objects are built.
                    Observable.timer(100L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RetryTask(this));
                }
                return false;
            }
        }

        /**
         * Subscriber for the one-shot timer; the Long it receives is ignored.
         */
        public static class RetryTask implements Consumer<Long> {
            public final PlaybackErrorListener errorListener;

            public RetryTask(PlaybackErrorListener errorListener) {
                this.errorListener = errorListener;
            }

            @Override
            public void accept(Long aLong) throws Exception {
                // Releases whatever players are left before play() replaces both fields with new
                // players.
                errorListener.player.release();
                errorListener.player.play(errorListener.context, errorListener.fileName,
                        errorListener.listener);
            }
        }

        /**
         * Creates a fresh nextPlayer from the shared descriptor and installs the completion
         * listener on the current primaryPlayer. Each completion calls this method again, so the
         * pair rotates: P1 plays while N1 prepares and gets chained. When P1 ends, N1 is already
         * playing, P1 is released, N1 becomes primary, and a new N2 is set up behind it.
         */
        private void setupNextPlayer(final AssetFileDescriptor afd, final Context context) {
            nextPlayer = new MediaPlayer();
            nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                nextPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        // If stopped is true when the next player finishes preparing, it is not
                        // chained and nextPlayerSet stays false.
                        if (!stopped) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                                    primaryPlayer != null) {
                                primaryPlayer.setNextMediaPlayer(nextPlayer);
                                nextPlayerSet = true;
                            }
                        } else {
                            LogUtil.logError("not playing curr!!!");
                        }
                    }
                });
                // Cleared before preparation starts, so a true value left from the previous cycle
                // cannot suppress the manual start in onCompletion.
                nextPlayerSet = false;
                nextPlayer.prepareAsync();
                // A partial wake lock keeps the CPU running while this player plays, for example
                // with the screen off.
                nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

                primaryPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (stopped) {
                            return;
                        }
                        primaryPlayer.release();
                        primaryPlayer = nextPlayer;
                        // If setNextMediaPlayer was never called, the promoted player has not
                        // started on its own, so it is started here.
                        if (!nextPlayerSet) {
                            primaryPlayer.start();
                            LogUtil.logError("replay!!!");
                        }
                        // Cleared before setupNextPlayer, so the promoted player is held only
                        // through primaryPlayer.
                        nextPlayer = null;
                        setupNextPlayer(afd, context);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void reset() {
            // Both resets share one try, so an exception from the primary skips the next player's
            // reset; the exception is logged, not thrown.
            try {
                if (primaryPlayer != null) {
                    primaryPlayer.reset();
                }
                if (nextPlayer != null) {
                    nextPlayer.reset();
                }
            } catch (Exception e) {
                LogUtil.logError(e.toString());
            }
        }

        @Override
        public void stop() {
            // Stops both players; as in reset, the first exception ends the block and is only
            // logged.
            try {
                if (primaryPlayer != null) {
                    primaryPlayer.stop();
                }

                if (nextPlayer != null) {
                    nextPlayer.stop();
                }
            } catch (Exception e) {
                LogUtil.logError(e.toString());
            }
        }

        @Override
        public void release() {
            // Releases both players and closes the shared descriptor, so play must open the asset
            // again. The fields keep the released objects until play reassigns them.
            try {
                if (primaryPlayer != null) {
                    primaryPlayer.release();
                }

                if (nextPlayer != null) {
                    nextPlayer.release();
                }

                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e) {
                LogUtil.logError(e.toString());
            }
        }
    }

    public static class SingleMediaPlayer implements Player {

        private MediaPlayer player;

        public SingleMediaPlayer() {
            // Created once per instance, and every method acts on this same MediaPlayer.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void play(Context context, final String fileName,
                         final MediaPlayer.OnPreparedListener listener) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd(fileName);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // Closing the descriptor right after setDataSource is allowed, because MediaPlayer
                // keeps its own copy of it.
                afd.close();
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        player.start();
                        if (listener != null) {
                            listener.onPrepared(mp);
                        }
                    }
                });
                // setLooping repeats the file without a second player, while preparation is still
                // running asynchronously.
                player.setLooping(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void reset() {
            if (player != null) {
                player.reset();
            }
        }

        @Override
        public void stop() {
            if (player != null) {
                player.stop();
            }
        }

        @Override
        public void release() {
            if (player != null) {
                player.release();
            }
        }
    }

}
