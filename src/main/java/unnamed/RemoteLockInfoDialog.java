/*
 * Shows the stored sender and time of an SMS remote lock; any click closes the dialog before the
 * base click handling runs.
 */
package unnamed;

@ScreenInfo("RemoteLockInfoDialog")
public class RemoteLockInfoDialog extends DetachedDialog {

    private RemoteLockInfoDialog2 info;

    public RemoteLockInfoDialog() {
        this.info = new RemoteLockInfoDialog2();
    }

    @Override
    public void onArgsReady(BaseDialog host) {
        info.setSender(SettingsStore.getSetting(AppSetting.antitheftSmsLockSender));
        info.setTime(SettingsStore.getSetting(AppSetting.antivirusSmsLockTime));
        info.setOnFragmentClickLissener(this);
    }

    @Override
    public BaseDialog getFragment() {
        return info;
    }

    @Override
    public void onFragmentClicked(int action) {
        dismiss();
        super.onFragmentClicked(action);
    }
}
