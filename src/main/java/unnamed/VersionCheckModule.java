/*
 * Tracks whether a newer app version exists and whether its installer is downloaded, as an
 * UpdateState plus the found version record. The record is mirrored into SettingsStore so
 * onPipelineInit can restore it, deleting installer files in external storage that do not match it
 * (all of them when the cached version is already installed). VERSION_CHECK_TRY and
 * VERSION_CHECK_START_DOWNLOAD start one NewVersionUpdater task at a time.
 * VersionCheckTaskCallback reports back through onVersionFound, setUpdateStatus and
 * notifyUpdateStatus, and clears versionCheckTask. Status changes go to a UI channel and download
 * progress to a notification channel, each recorded from its init command.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.io.File;
import java.util.List;

import unnamed.NewVersionRequest.NewVersionAction;

public class VersionCheckModule extends ModuleBase2 {
    /**
     * Non-null while a check or download task runs; VersionCheckTaskCallback clears it on -3 or
     * -4.
     */
    NewVersionUpdater versionCheckTask = null;
    /**
     * Receives download progress replies; set by VERSION_CHECK_NOTIFICATION_CHANNEL_INIT.
     */
    ModuleChannel notificationChannel = null;
    /**
     * Receives status replies; until UI_CHANNEL_INIT arrives, status updates are dropped.
     */
    private ModuleChannel uiChannel = null;

    private UpdateState updateStatus = UpdateState.DEFAULT;
    /**
     * The version found by the last check, or the cached one. Its key is the version, and a
     * non-empty label is treated as the local installer file path.
     */
    private SerializableRecord availableVersion = null;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.VERSION_CHECK;
    }

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();

        // Reloads the cached version, which also deletes non-matching installer files, and writes
        // it back to settings.
        setAvailableVersion(findCachedUpdate());
        // A cached version with a label restores INSTALL, one without a label restores
        // READY_FOR_DOWNLOADING, and no cached version gives DEFAULT.
        UpdateState state = UpdateState.DEFAULT;
        if (getAvailableVersion() != null) {
            state = UpdateState.INSTALL;
            if (StringUtils.isEmpty(getAvailableVersion().getLabel())) {
                state = UpdateState.READY_FOR_DOWNLOADING;
            }
        }
        setUpdateStatus(state);
    }


    @Override
    public void onCommand(ModuleChannel sender, CommandEvent command) {
        switch (command.getCmdCode()) {
        case UI_CHANNEL_INIT:
            uiChannel = sender;
            break;
        case VERSION_CHECK_NOTIFICATION_CHANNEL_INIT:
            notificationChannel = sender;
            break;
        case VERSION_CHECK_GET_UPDATE_STATUS:
            // Before answering, an INSTALL state whose installer file has vanished drops back to
            // DEFAULT.
            checkDownloadedFile();
            command.setResult(notifyStatusListeners());
            break;
        case VERSION_CHECK_GET_UPDATE_INFO:
            command.setResult(availableVersion);
            // Reading the info calls register(7) on NotificationDispatcher, the id dispatched when
            // a version with a label is found.
            ModuleRegistry.getModule(NotificationDispatcher.class).register(7);
            break;
        case VERSION_CHECK_TRY:
            // A check starts only from DEFAULT or INSTALL. The current state is sent to the UI
            // either way, and after a start it is CHECK_IN_PROGRESS.
            if (notifyStatusListeners() == UpdateState.DEFAULT
                 || notifyStatusListeners() == UpdateState.INSTALL ) {
                startVersionCheck(new NewVersionRequest(NewVersionAction.TRY_NEW_VERSION));
            }
            notifyUpdateStatus(notifyStatusListeners());
            break;
        case VERSION_CHECK_START_DOWNLOAD:
            // A download starts only from READY_FOR_DOWNLOADING, passing the found version to the
            // task.
            if (UpdateState.READY_FOR_DOWNLOADING == notifyStatusListeners()) {
                startVersionCheck(new NewVersionRequest(NewVersionAction.START_DOWNLOADING_NEW_VERSION, getAvailableVersion()));
            }
            break;
        default:
            break;
        }

        super.onCommand(sender, command);
    }

    public UpdateState notifyStatusListeners() {
        return updateStatus;
    }

    private void checkDownloadedFile() {
        // The label is checked as a file path; a null label keeps INSTALL.
        if (updateStatus == UpdateState.INSTALL && getAvailableVersion() != null) {
            SerializableRecord version = getAvailableVersion();
            if (version != null && version.getLabel() != null && !new File(version.getLabel()).exists()) {
                setUpdateStatus(UpdateState.DEFAULT);
                setAvailableVersion(null);
            }
        }
    }

    public void setUpdateStatus(UpdateState status) {
        updateStatus = status;
        // Only these three states trigger a settings-status refresh; CHECK_IN_PROGRESS and
        // DOWNLOAD_IN_PROGRESS do not.
        if (updateStatus == UpdateState.INSTALL || updateStatus == UpdateState.READY_FOR_DOWNLOADING || updateStatus == UpdateState.DEFAULT) {
            ModuleBus.sendCommandTo(ModuleAddress.SETTINGS_STATUS, CmdCode.BROADCAST_REFRESH_MODULE_STATUS);
        }
    }

    private SerializableRecord findCachedUpdate() {
        SerializableRecord result = null;
        List<SerializableRecord> versionList = SettingsStore.getListSetting(AppSetting.versionCheckUpdateInfoData);
        // Only the first stored record is used.
        if (versionList.size() > 0) {
            result = versionList.get(0);
            // A cached version equal to the running version is discarded.
            if (VersionChecker.compareVersions(PackageUtils.getVersionName(), result.getKey()) == VersionStatus.EQUAL_VERSION_WITH_CURRENT) {
                // The cached version is already installed
                result = null;
            }

            final String packageDirectory = StorageUtils.getExternalFilesDirPath();
            if (!StringUtils.isEmpty(packageDirectory)) {
                final File file = new File(packageDirectory);
                if (file.exists() && file.isDirectory()) {
                    for (File apk : listInstallerFiles(file)) {
                        if (result != null) { // found updateInfo data
                            // The version is taken from the file name, so "ems1.2.apk" gives
                            // "1.2".
                            final String version = apk.getName().replace("ems", "").replace(".apk", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            // delete only old files which version is not same as in updateInfo data
                           if (VersionChecker.compareVersions(result.getKey(), version) != VersionStatus.EQUAL_VERSION_WITH_CURRENT) {
                                apk.delete();
                            }
                        } else {
                            // clear all files if updateInfo not exist
                            apk.delete();
                        }
                    }
                }

            }
        }

        // Returns null when no record is stored or the record matches the installed version. File
        // cleanup happens only if a record was stored.
        return result;
    }

    private File[] listInstallerFiles(File file) {
        // List only files whose name starts with "ems"
        return file.listFiles(new InstallerFileFilter(this));
    }

    private void startVersionCheck(NewVersionRequest request) {
        // A second start while a task runs is only logged; the request is not queued.
        if (versionCheckTask == null) {
            setUpdateStatus(UpdateState.CHECK_IN_PROGRESS);
            // The UI sees CHECK_IN_PROGRESS before the task is posted.
            notifyUpdateStatus(notifyStatusListeners());

            versionCheckTask = new NewVersionUpdater();
            versionCheckTask.setUpdateSource(VersionChecker.createCurrentVersionInfo());
            versionCheckTask.setListener(new VersionCheckTaskCallback(this));
            EventBusFacade.postWithData(versionCheckTask, request);
        } else {
            Logger.log(8, VersionCheckModule.class, new Object[]{"runVersionCheckTask() m_versionCheckTask != null"});
        }
    }

    /*package*/void onVersionFound(SerializableRecord version) {
        setAvailableVersion(version);
        // A label means the installer is available (INSTALL, dispatcher id 7); an empty label
        // means it still has to be downloaded (READY_FOR_DOWNLOADING, id 17).
        if (!StringUtils.isEmpty(version.getLabel())) { // Version found with apk link
            ModuleRegistry.getModule(NotificationDispatcher.class).dispatch(7, getAvailableVersion().getKey());
            setUpdateStatus(UpdateState.INSTALL);
        } else {
            ModuleRegistry.getModule(NotificationDispatcher.class).dispatch(17, getAvailableVersion().getKey());
            setUpdateStatus(UpdateState.READY_FOR_DOWNLOADING);
        }

        notifyUpdateStatus(notifyStatusListeners());
    }

    private void setAvailableVersion(SerializableRecord version) {
        availableVersion = version;
        // Settings keep at most one record: the list is cleared and the new version, if any, is
        // added.
        SettingsStore.clearList(AppSetting.versionCheckUpdateInfoData);
        if (availableVersion != null) {
            SettingsStore.addListItem(AppSetting.versionCheckUpdateInfoData, version);
        }
    }

    private SerializableRecord getAvailableVersion() {
        return availableVersion;
    }

    /*package*/void notifyUpdateStatus(UpdateState status) {
        // Notify GUI only if its channel is set
        if (uiChannel != null) {
            // Replies carry the given status, which VersionCheckTaskCallback sometimes sets to
            // NO_UPDATE while the stored state is DEFAULT.
            uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.VERSION_CHECK_GET_STATUS_RESULT, status));
        }
    }
}
