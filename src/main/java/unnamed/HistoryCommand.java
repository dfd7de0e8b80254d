/*
 * Sends a string map to native command 700 as two string arrays: keys under id 1 and values under
 * id 2. The response is never read.
 */
package unnamed;

import com.quanorix.nativeapi.framework.NativeCommandHandler;

import java.util.Map;

public class HistoryCommand {
    private static final int CMD_SET_HISTORY_MAP = 700;

    public static void setHistoryMap(Map<String, String> historyMap) {
        NativeRequest request = new NativeRequest();
        NativeResponse response = new NativeResponse();

        request.putMap(1, 2, historyMap);
        NativeCommandHandler.execute(CMD_SET_HISTORY_MAP, request, response);
    }
}
