package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public abstract class ImportExportBase extends ModuleBase2 implements RdmEventListener, ChannelManager.ReplyListener {

    private SettingsFileWorker worker;
    private ModuleChannel channel;
    private DownloadTarget settings;
    private ModuleChannel messageBus;

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        switch (command.getCmdCode()) {
            case UI_CHANNEL_INIT:
                this.channel = channel;
                return;
            case IMPORT_EXPORT_EXPORT_SETTINGS:
                exportSettings(command);
                return;
            case IMPORT_EXPORT_FINISHED:
                setSettings(null);
                return;
            default:
                return;
        }
    }

    protected void exportSettings(CommandEvent command) {
        getMessageBus().sendCommand(ModuleAddress.SETTINGS, CmdCode.SETTINGS_EXPORT_SETTINGS);
    }

    protected void importSettings() {
        getMessageBus().sendCommand(ModuleAddress.SETTINGS, CmdCode.SETTINGS_IMPORT_SETTINGS, getSettings().getContent());
    }

    private ModuleChannel getMessageBus() {
        if (this.messageBus == null) {
            this.messageBus = ChannelFactory.createChannelForClass(ImportExportBase.class, this);
        }
        return this.messageBus;
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
            case SETTINGS_IMPORT_RESULT:
                notifyStatusListeners();
                return;
            case SETTINGS_EXPORT_RESULT:
                handleSettingsReply(reply);
                return;
            default:
                return;
        }
    }

    protected void setSettings(DownloadTarget info) {
        this.settings = info;
    }

    protected DownloadTarget getSettings() {
        if (this.settings == null) {
            this.settings = new DownloadTarget();
        }
        return this.settings;
    }

    private SettingsFileWorker getWorker() {
        if (this.worker == null) {
            this.worker = new SettingsFileWorker();
            this.worker.setListener(new ImportExportCallback(this));
        }
        return this.worker;
    }

    protected void sendToWorker(PendingRequest2 req) {
        EventBusFacade.postWithData(getWorker(), req);
    }

    protected void sendReply(ReplyEvent reply) {
        if (this.channel != null) {
            this.channel.deliverReply(reply);
        }
    }

    @Override
    public void onEvent(RdmEvent event) {
        switch (event.getType()) {
            case IMPORT_SETTINGS_FILE:
                getSettings().setContent(event.getPayload());
                EventBusFacade.postWithData(getWorker(), new PendingRequest2(10, getSettings()));
                return;
            default:
                return;
        }
    }

    protected abstract void notifyStatusListeners();

    protected abstract void handleErrorCode(Integer code);

    protected abstract void handleWorkerResult(PendingRequest2 request);

    protected abstract void handleSettingsReply(ReplyEvent reply);
}
