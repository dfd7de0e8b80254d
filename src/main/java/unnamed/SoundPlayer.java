package unnamed;

import android.media.MediaPlayer;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Plays one looping sound at a time through a single static MediaPlayer; starting a sound first
 * stops and releases the previous player.
 */
public class SoundPlayer {
    private static MediaPlayer player = null;

    private SoundPlayer() {
    }

    public static void playLooped(int resId) {
        stop();
        if (player == null) {
            // MediaPlayer.create returns null on failure, which falls through to the log call
            // below.
            player = MediaPlayer.create(ModuleRegistry.getModule(EmsApplication.class), resId);
        }
        if (player != null) {
            player.setLooping(true);
            player.start();
            return;
        }
        Logger.log(16, SoundPlayer.class, new Object[]{"${3}", Integer.valueOf(resId)});
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
