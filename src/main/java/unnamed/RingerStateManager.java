/*
 * Captures, builds and applies AudioSnapshot values: ringer mode, notification and ringer vibrate
 * settings, and music, notification and system volumes, all through the application's
 * AudioManager. captureAudioState reads the current values, and getMaxAudioState builds a
 * normal-ringer, no-vibrate, full-volume snapshot. applyAudioState writes a snapshot back, gated
 * by a static ReentrantLock. After acquireLock, only the calling thread can apply until
 * releaseLock discards the lock. forceSpeakerRoute calls a platform method found by reflection.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.quanorix.ems2.core.EmsApplication;

import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

public class RingerStateManager {
    /**
     * Null means no gate; every shown access runs inside synchronized static methods, which share
     * the class monitor.
     */
    private static ReentrantLock ringerLock;

    public static class AudioSnapshot {
        private int ringerMode;
        private int vibrateNotification;
        private int vibrateRing;
        private int musicVolume;
        private int notificationVolume;
        private int systemVolume;

        /**
         * Private, so snapshots come only from the outer class's factory methods.
         */
        private AudioSnapshot(int ringerMode, int vibrateNotification, int vibrateRing, int musicVolume, int notificationVolume, int systemVolume) {
            this.ringerMode = ringerMode;
            this.vibrateNotification = vibrateNotification;
            this.vibrateRing = vibrateRing;
            this.musicVolume = musicVolume;
            this.notificationVolume = notificationVolume;
            this.systemVolume = systemVolume;
        }

        public int getRingerMode() {
            return ringerMode;
        }

        public int getVibrateNotification() {
            return vibrateNotification;
        }

        public int getVibrateRing() {
            return vibrateRing;
        }

        public int getMusicVolume() {
            return musicVolume;
        }

        public int getNotificationVolume() {
            return notificationVolume;
        }

        public int getSystemVolume() {
            return systemVolume;
        }
    }

    public static AudioSnapshot captureAudioState() {
        AudioManager audioManager = (AudioManager) ((Context) ModuleRegistry.getModule(EmsApplication.class)).getSystemService(Context.AUDIO_SERVICE);

        // Текущий режим / профиль
        int ringerMode = audioManager.getRingerMode();
        // Режим уведомлений
        int vibrateNotification = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        // Режим для входящего звонка
        int vibrateRing = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // Громкость мультимедиа
        int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Громкость оповещений
        int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Громкость системы
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        return new AudioSnapshot(ringerMode, vibrateNotification, vibrateRing, musicVolume, notificationVolume, systemVolume);
    }

    public static AudioSnapshot getMaxAudioState() {
        // Only the three maximum volumes come from the device; ringer mode and vibrate values are
        // fixed constants.
        AudioManager audioManager = (AudioManager) ((Context) ModuleRegistry.getModule(EmsApplication.class)).getSystemService(Context.AUDIO_SERVICE);

        // Текущий режим / профиль - Максимум
        int ringerMode = AudioManager.RINGER_MODE_NORMAL;
        // Режим для входящего звонка - Не вибрировать
        int vibrateRing = AudioManager.VIBRATE_SETTING_OFF;
        // Режим уведомлений - Не вибрировать
        int vibrateNotification = AudioManager.VIBRATE_SETTING_OFF;
        // Громкость мультимедиа - Максимум
        int musicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Громкость оповещений - Максимум
        int notificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // Громкость системы - Максимум
        int systemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        return new AudioSnapshot(ringerMode, vibrateNotification, vibrateRing, musicVolume, notificationVolume, systemVolume);
    }

    public static AudioSnapshot withRingerModeOnly(AudioSnapshot snapshot) {
        // Keeps the ringer mode and sets the other five values to 0, so applying the result writes
        // 0 to both vibrate settings and all three volumes.
        return new AudioSnapshot(snapshot.getRingerMode(), 0, 0, 0 ,0 , 0);
    }

    public static void applyAudioState(AudioSnapshot state) {
        // Does nothing when another thread holds the gate, and the caller gets no signal that the
        // write was skipped.
        if (tryAcquireLock()) {
            // Ringer mode is written first, then both vibrate settings, then the three volumes,
            // each with flags 0, so no volume UI is requested.
            AudioManager audioManager = (AudioManager) ((Context) ModuleRegistry.getModule(EmsApplication.class)).getSystemService(Context.AUDIO_SERVICE);

            // Текущий режим / профиль
            audioManager.setRingerMode(state.getRingerMode());
            // Режим уведомлений
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, state.getVibrateNotification());
            // Режим для входящего звонка
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, state.getVibrateRing());
            // Громкость мультимедиа
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state.getMusicVolume(), 0);
            // Громкость оповещений
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, state.getNotificationVolume(), 0);
            // Громкость системы
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, state.getSystemVolume(), 0);
        }
    }

    // Разрешено, если блокировка не установлена или ее удалось захватить
    private synchronized static boolean tryAcquireLock() {
        // With no gate any thread passes; with a gate, tryLock succeeds at once for the holding
        // thread, since ReentrantLock is reentrant, and fails at once for others instead of
        // waiting.
        return ringerLock == null || ringerLock.tryLock();
    }

    public synchronized static void acquireLock() {
        // Each call replaces any earlier lock object; the new lock is unheld, so tryLock here
        // succeeds and leaves it held by the caller.
        ringerLock = new ReentrantLock();
        ringerLock.tryLock();
    }

    public synchronized static void releaseLock() {
        // tryLock succeeds for the holder or when nobody holds the lock; otherwise the gate stays
        // and nothing happens.
        if (ringerLock != null && ringerLock.tryLock()) {
            ringerLock.unlock();
            ringerLock = null;
        }
    }

    /**
     * Принудительно выводить звук через громкоговоритель, а не через наушники
     */
    public static void forceSpeakerRoute(boolean value) {
        try {
            Class<?> audioSystem = Class.forName("android.media.AudioSystem");

            Method setForceUse = audioSystem.getMethod("setForceUse",
                    Integer.TYPE, Integer.TYPE);

            // The method is static, so the target is null; the first argument is fixed at 1, and
            // the second is 1 when value is true and 0 otherwise.
            setForceUse.invoke(null, 1, value ? 1 : 0);
        } catch (Throwable ex) {
            // Any failure, such as a missing class or method or an error from the call, is caught
            // and logged instead of reaching the caller.
            Logger.log(8, "enforceThroughSpeaker() ex", ex);
        }
    }

}
