/*
 * Binds the antitheft active and forced-pause settings to this module and re-locks the device
 * through the device-lock module when an external attempt to remove device admin is broadcast
 * while the module is running. At pipeline init it subscribes to the master-password setting and
 * replays the active setting, so the state kept in the base class is current. applyRestriction is
 * called with false when the module turns active and with true when the master password changes
 * while it is active.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module for coordinating overall control of antitheft module, that
 * works across sub modules. Currently, it is only responsible for
 * re-locking the screen when an Admin removal attempt is identified.
 */
public class AntitheftCoreModule extends ModuleBase {

    public AntitheftCoreModule() {
        setActiveSetting(AppSetting.antitheftActive);
        setPausedSetting(AppSetting.antitheftForcedPause);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTITHEFT_CORE;
    }

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();
        SettingsStore.setComponentSetting(AppSetting.settingsMasterPassword, this);
        // Passing null marks this as a replay at startup rather than a reaction to a settings
        // command.
        onSettingChanged(AppSetting.antitheftActive, null);
    }

    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> cmd) {
        super.onSettingChanged(setting, cmd);
        if (AppSetting.settingsMasterPassword.equals(setting)) {
            if (isActive()) {
                applyRestriction(true);
            }
        }
    }

    @Override
    protected void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            applyRestriction(false);
        }
    }

    private void lockDevice(int reason) {
        // The result of the lock command is read before the method returns.
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, reason).getResult();
    }

    @Override
    public void onCommand(ModuleChannel srcChannel, CommandEvent event) {
        switch (event.getCmdCode()) {
            case BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE:
                if (isRunning()) {
                    lockDevice(3);
                }
                break;
        }
        // The base class still receives every command, including the one handled above.
        super.onCommand(srcChannel, event);
    }

}
