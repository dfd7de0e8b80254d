package unnamed;

import com.quanorix.nativeapi.framework.NativeCommandHandler;

public class NativeStringCommand {
    private static final int CMD_SET_STRINGS = 650;

    public static int setStrings(String param1, String param2) {
        NativeRequest nativeRequest = new NativeRequest();
        nativeRequest.putString(1, param1);
        nativeRequest.putString(2, param2);
        // The response is passed as null, so nothing is read back; this always returns 0.
        NativeCommandHandler.execute(CMD_SET_STRINGS, nativeRequest, (NativeResponse) null);
        return 0;
    }
}
