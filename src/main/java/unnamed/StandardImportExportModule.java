package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class StandardImportExportModule extends ImportExportBase implements RdmEventListener, ChannelManager.ReplyListener {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE;
    }

    @Override
    protected void exportSettings(CommandEvent command) {
        setSettings(null);
        getSettings().setBasePath(StorageUtils.getExternalStoragePath());
        getSettings().setDirectory("devel_configuration.ems");
        super.exportSettings(command);
    }

    @Override
    protected void notifyStatusListeners() {
        sendReply(new ReplyEvent(ReplyCmdCode.IMPORT_SETTINGS, Boolean.valueOf(false)));
        IntentLauncher.showToastText(ResourceHelper.getString2(R.string.importing_successful_detail));
    }

    @Override
    protected void handleErrorCode(Integer code) {
    }

    @Override
    protected void handleSettingsReply(ReplyEvent reply) {
        getSettings().setContent(reply.getPayload());
        sendToWorker(new PendingRequest2(12, getSettings()));
    }

    @Override
    protected void handleWorkerResult(PendingRequest2 req) {
        switch (req.getRequestCode()) {
            case 10:
                setSettings((DownloadTarget) req.getResult());
                if (isEmsFile(getSettings().getDirectory())) {
                    sendToWorker(new PendingRequest2(11, getSettings()));
                    return;
                } else {
                    sendReply(new ReplyEvent(ReplyCmdCode.IMPORT_SETTINGS, Boolean.valueOf(false)));
                    return;
                }
            case 11:
                importSettings();
                return;
            case 12:
                setSettings((DownloadTarget) req.getResult());
                return;
            default:
                return;
        }
    }

    protected boolean isEmsFile(String name) {
        return !StringUtils.isEmpty(name) && name.endsWith(".ems");
    }
}
