/*
 * Module that also needs a non-empty seat id setting to run, and re-evaluates its state when that
 * setting changes.
 */
package unnamed;

public abstract class SettingAwareModule extends ModuleBase {

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();
        // Registering here routes seat id changes into onSettingChanged.
        SettingsStore.setComponentSetting(AppSetting.ecpSeatId, this);
    }

    @Override
    protected void onAsyncInitFinished() {
        // Sends the seat id once after async init, so the state is evaluated even if the setting
        // never changes.
        onSettingChanged(AppSetting.ecpSeatId, null);
        super.onAsyncInitFinished();
    }

    @Override
    protected boolean shouldRun() {
        String seatId = SettingsStore.getSetting(AppSetting.ecpSeatId);
        // Both the base condition and a non-empty seat id are needed.
        return super.shouldRun() && !StringUtils.isEmpty(seatId);
    }

    @Override
    public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> command) {
        // A seat id change only updates the state; the base class never sees it.
        if (key == AppSetting.ecpSeatId)
            updateState();
        else
            super.onSettingChanged(key, command);
    }
}
