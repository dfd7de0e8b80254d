/*
 * Builds Android intents and starts them from the CoreService module. Some open the app's own
 * activities with request data; others hand an action and URI to the system. Every launch goes
 * through launchIntent, which logs and swallows any exception so a failed start never reaches the
 * caller. The intents carry FLAG_ACTIVITY_NEW_TASK because they are started from a service context
 * rather than from an activity.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.ServiceActivity;

public class ExternalIntentLauncher {

    // No instancie pls
    private ExternalIntentLauncher() {
    }

    public static void broadcastServiceStarted() {
        // Broadcast through CoreService with only the action set.
        Intent intent = new Intent("com.quanorix.ems2.SERVICE_STARTED"); //NON-NLS

        CoreService module = ModuleRegistry.getModule(CoreService.class);
        module.sendBroadcast(intent);
    }

    public static void startActivityWithResult(String action, String commandCategory, ModuleAddress module, CmdCode cmdCode) {

        // Targets MainActivity on tablet layouts and PageActivity otherwise.
        Intent intent = new Intent(ModuleRegistry.getModule(CoreService.class),
                IntentLauncher.isTabletLayout() ? MainActivity.class : PageActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This launcher writes 0xFFFF as the request code and startActivityForSender writes
        // 0xFFFE, so the receiving activity gets a different code for each flow. The
        // commandCategory argument is stored under EXTERNAL_INTENT_URL.
        intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", 0x0000FFFF);                              //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_ACTION", action);                                             //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_URL", commandCategory);                                 //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", module);               //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", cmdCode);                        //NON-NLS

        launchIntent(intent);
    }

    public static void startActivityForSender(IntentSender intentSender, ModuleAddress resultModule, CmdCode resultCmd) {

        Intent intent = new Intent(ModuleRegistry.getModule(CoreService.class),
                IntentLauncher.isTabletLayout() ? MainActivity.class : PageActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", 0x0000FFFE);                              //NON-NLS
        // The IntentSender travels as an extra, along with the module and command that are to
        // receive the result.
        intent.putExtra("EXTERNAL_INTENT_SENDER", intentSender);                                   //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", resultModule);          //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", resultCmd);                   //NON-NLS

        launchIntent(intent);
    }

    public static void startServiceActivity(int requestCode, String data) {
        Intent intent = new Intent(ModuleRegistry.getModule(CoreService.class), ServiceActivity.class);
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the service activity from its task when that
        // task is reset.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTERNAL_INTENT_REQUEST_CODE", requestCode);             //NON-NLS
        intent.putExtra("EXTERNAL_INTENT_DATA", data);
        launchIntent(intent);
    }

    public static void startIntentWithUri(String action, Uri data) {
        Intent intent = null;

        // A null URI gives an intent with only an action. REORDER_TO_FRONT brings an existing
        // instance of the target forward instead of starting a new one.
        if (data != null) {
            intent = new Intent(action, data);
        } else {
            intent = new Intent(action);
        }

        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

        launchIntent(intent);
    }

    public static void openUri(Uri uri) {
        startIntentWithUri(Intent.ACTION_VIEW, uri);
    }

    private static void launchIntent(Intent intent) {
        try {
            CoreService module = ModuleRegistry.getModule(CoreService.class);
            module.startActivity(intent);
        } catch (Exception e) {
            Logger.log(16, ExternalIntentLauncher.class, new Object[]{"${157}",
                    e}); //NON-NLS
        }
    }
}
