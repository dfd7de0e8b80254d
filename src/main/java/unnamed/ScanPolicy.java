/*
 * Static wrappers over native commands. Each method builds a NativeRequest if it needs one,
 * executes it by command id and reads one boolean from the response. The boolean is false when the
 * id is missing.
 */
package unnamed;

import com.quanorix.nativeapi.framework.NativeCommandHandler;

public class ScanPolicy {
    private static final int CMD_ENABLE = 1204;
    private static final int CMD_SET_ENABLED_FLAG = 1205;
    private static final int CMD_IS_REAL_TIME_PROTECTION_STARTED = 1201;
    private static final int CMD_VERIFY_CREDENTIALS = 1203;
    private static final int CMD_IS_PAUSED = 1202;

    public static void enable() {
        setEnabled(true);
    }

    public static void disable() {
        setEnabled(false);
    }

    private static void setEnabled(boolean enabled) {
        // Sent as an INT under id 2, with 1 for true and 0 for false.
        NativeRequest request = new NativeRequest().putBoolean(2, enabled);
        NativeCommandHandler.execute(CMD_ENABLE, request);
    }

    public static boolean isEnabledFlag() {
        // Sends no request and reads the flag from response id 2.
        NativeResponse response = NativeCommandHandler.execute(CMD_SET_ENABLED_FLAG);
        return response.getBoolean(2, false);
    }

    public static boolean isStarted() {
        NativeResponse response = NativeCommandHandler.execute(CMD_IS_REAL_TIME_PROTECTION_STARTED);
        return response.getBoolean(1, false);
    }

    public static boolean verifyCredentials(String username, String password) {
        // The username goes under id 3 and the password under id 4; a null string is sent as a
        // lone NUL.
        NativeRequest request = new NativeRequest().putString(3, username).putString(4, password);
        NativeResponse response = NativeCommandHandler.execute(CMD_VERIFY_CREDENTIALS, request);
        return response.getBoolean(1, false);
    }

    public static boolean verifyCredentials(StorageFile storageFile) {
        // Passes the file's path as the first string and its category name as the second.
        return verifyCredentials(storageFile.getPath(), storageFile.getCategoryName());
    }

    public static boolean isPaused() {
        NativeResponse response = NativeCommandHandler.execute(CMD_IS_PAUSED);
        return response.getBoolean(1, false);
    }
}
