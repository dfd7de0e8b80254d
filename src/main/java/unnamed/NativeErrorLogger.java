/*
 * Logs the error code of a native command, read from response id 1000 with 0 when absent. Codes
 * from 20000 to 20999 are logged with flags 4; every other code is logged with flags 144.
 */
package unnamed;

public class NativeErrorLogger {
    private static final int PERSEUS_FIRST_ERROR = 20000;
    private static final int PERSEUS_LAST_ERROR = 20999;
    private static final int ERROR_CODE_ID = 1000;

    private NativeErrorLogger() {
    }

    public static void logCommandError(int commandId, NativeResponse response) {
        int errorCode = response.getInt(ERROR_CODE_ID, 0);
        int logFlags = 144;

        if (errorCode >= PERSEUS_FIRST_ERROR && errorCode <= PERSEUS_LAST_ERROR) {
            logFlags = 4;
        }

        Logger.log(logFlags,
                NativeErrorLogger.class,
                "Command: ",
                commandId,
                " returned perseus error: ",
                errorCode);
    }

}
