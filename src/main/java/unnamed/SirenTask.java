/*
 * Plays a looping siren through the speaker for up to 60 seconds or until cancelled, then restores
 * the earlier audio state. It records the current state first. While the siren plays, it
 * re-applies the state from getMaxAudioState and the speaker route every 500 ms. Teardown restores
 * the recorded state and releases the audio lock last.
 */
package unnamed;

import com.quanorix.ems2.R;

public class SirenTask extends AbstractTask implements Interruptible
{
    /**
     * Duration of siren task
     */
    private static int timeoutMs = 60000;
    /**
     * Pause between re-applying the audio state
     */
    private static int pollIntervalMs = 500;

    @Override
    public void run()
    {
        long start = FileUtils.getElapsedRealtime();
        // origin keeps the state from before the siren so the end can put it back; original holds
        // the state from getMaxAudioState that the loop keeps re-applying.
        RingerStateManager.AudioSnapshot origin = RingerStateManager.captureAudioState();
        RingerStateManager.AudioSnapshot original = RingerStateManager.getMaxAudioState();

        //start siren on maximal volume, in speaker
        SoundPlayer.playLooped(R.raw.siren);
        RingerStateManager.acquireLock();
        RingerStateManager.forceSpeakerRoute(true);

        // Starting elapsed at start makes the first check 0 < 60000, so the loop runs at least
        // once unless the task is already cancelled; at 500 ms a pass, about 120 passes fit in the
        // timeout.
        long elapsed = start;
        while (!isCancelled() && (elapsed - start < timeoutMs))
        {
            RingerStateManager.applyAudioState(original);
            RingerStateManager.forceSpeakerRoute(true);
            sleepFor(pollIntervalMs);
            elapsed = FileUtils.getElapsedRealtime();
        }

        // Teardown reverses setup: sound stops first, then speaker routing and the saved audio
        // state are restored, and the lock is released last.
        SoundPlayer.stop();
        RingerStateManager.forceSpeakerRoute(false);
        RingerStateManager.applyAudioState(origin);
        RingerStateManager.releaseLock();
    }
}
