/*
 * Handles two uninstall commands. One starts a single background task that removes device-admin
 * rights and then uninstalls the app; the other posts an UnregisterTask carrying an XML uninstall
 * report. The report task is held in reportTask, which blocks a second task until run finishes and
 * clears it. UninstallReportCallback starts the same task once the report request ends, so sending
 * feedback leads on to uninstalling. Every command, handled or not, is also passed to the base
 * class.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class UninstallModule extends ModuleBase2 {

    private UninstallReportTask reportTask;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.UNINSTALL_MONITOR;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
        case UNINSTALL_APPLICATION:
            notifyStatusListeners();
            break;
        case UNINSTALL_SEND_REQUEST:
            final UnregisterTask uninstallTask = new UnregisterTask();
            // The payload is the reason text, and the XML report is passed as the task's
            // registration id.
            uninstallTask.setRegistrationId(buildUninstallReport((String) command.getPayload()));
            uninstallTask.setListener(new UninstallReportCallback(this));
            EventBusFacade.post(uninstallTask);
            break;
        default:
            break;
        }

        super.onCommand(channel, command);
    }

    /*package*/final void notifyStatusListeners() {
        // The null check means repeated calls start nothing new while a task exists; the task
        // resets the field at the end of run.
        if (reportTask == null) {
            reportTask = new UninstallReportTask();
            EventBusFacade.post(reportTask);
        }
    }

    /**
     * Builds UNINSTALLREPORT, then SECTION, then UNINSTALLREPORTREQUEST, holding product code,
     * version, license code and reason as string properties. A null license code or reason becomes
     * an empty string, and closeAll closes the open tags.
     */
    private String buildUninstallReport(String reason) {
        final XmlWriter writer = new XmlWriter();
        writer.startTag("UNINSTALLREPORT"); //$NON-NLS-1$
        writer.startTagWithAttribute("SECTION", "ID", "1000103"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        writer.startTag("UNINSTALLREPORTREQUEST"); //$NON-NLS-1$
        // Set product type
        writer.writeStringProperty("Product type", String.valueOf(ProductConfigs.getProductConfig().getProductCode(LicenseState.getLicenseType()))); //$NON-NLS-1$
        // Set version name
        writer.writeStringProperty("Product version", PackageUtils.getVersionName()); //$NON-NLS-1$
        // Set username
        final String username = LicenseState.getLicenseCode();
        writer.writeStringProperty("Username", (username == null) ? "" : username); //$NON-NLS-1$ //$NON-NLS-2$
        // Uninstall reason
        writer.writeStringProperty("Reason", (reason == null) ? "" : reason); //$NON-NLS-1$ //$NON-NLS-2$

        writer.closeAll();
        return writer.toString();
    }

    /*package*/class UninstallReportTask extends AbstractTask {
        private UninstallReportTask() {
        }

        @Override
        public void run() {
            // Try to deactivate device admin, waiting a bit between attempts
            for (int i = 0; i < 3; i++) {
                DeviceAdminHelper.removeAdmin();
                if (!DeviceAdminHelper.isAdminActive2()) {
                    break; // Device admin is already removed
                }
                // There are at most three attempts with sleepFor(200) between them. The uninstall
                // goes ahead after the third attempt even if admin is still active.
                sleepFor(200);
            }

            PackageUtils.uninstallApp(PackageUtils.getOwnPackageName());
            // Cleared only after the uninstall is requested, which lets a later command start a
            // new task.
            reportTask = null;
        }
    }
}
