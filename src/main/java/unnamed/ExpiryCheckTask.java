package unnamed;

/**
 * Runs shortly after a blocked incoming call was ended: removes the call from the call log and
 * restores the audio state taken before the call was ended.
 */
public class ExpiryCheckTask extends AbstractTask {
	private final String number;
	private final long time;
	private final RingerStateManager.AudioSnapshot audioState;

	public ExpiryCheckTask(String number, long time, RingerStateManager.AudioSnapshot audioState) {
		this.number = number;
		this.time = time;
		this.audioState = audioState;
	}

	@Override
	public void run() {
		CallUtils.deleteCallLog(number, time);
		RingerStateManager.applyAudioState(audioState);
	}
}
