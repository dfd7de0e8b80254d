/*
 * Sends antitheft events to the ECP module as RDM send requests, logging each one, and builds a
 * display label from the configured contact name or else the device model.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class AntitheftEventReporter {

    public static void reportEvent(AntitheftEvent event) {
        reportEvent(event, "");
    }

    public static void reportEvent(AntitheftEvent event, String payload) {
        // A null payload becomes an empty string, so the log line and the request carry a string.
        if (payload == null) {
            payload = "";
        }

        ReportEventRequest ev = new ReportEventRequest(null, event, payload);
        Logger.log(4, AntitheftEventReporter.class, "reportEvent, type=", event.name(), " payload=", payload);

        ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, ev);
    }

    public static String getSanitizedLabel() {
        String label = SettingsStore.getSetting(AppSetting.antitheftContactName);
        // An empty contact name falls back to the device model; each listed punctuation character
        // becomes a space, e.g. "my_tab.1" becomes "my tab 1".
        return (StringUtils.isEmpty(label) ? DeviceInfo.getModel() : label).replaceAll("[`~/!@#$%\\^&*()=+_\\[\\]{}\\\\|;:.'<>?]", " ");
    }
}
