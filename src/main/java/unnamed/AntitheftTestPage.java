/*
 * Runs the anti-theft test confirmation dialog with a countdown that starts at 60 000 ms. The
 * result goes to the ANTITHEFT_PORTAL module as an integer under ANTITHEFT_TEST_CONFIRMED: 0 from
 * the accept button, 2 from decline or onShown, and 3 when the countdown runs out. Each of these
 * paths cancels the timer before dismissing. The remaining time is saved and restored across state
 * changes.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("AntitheftTestDialogController")
public class AntitheftTestPage extends DetachedDialog implements TimedTask.TickListener {

    private PortalAntitheftTestDialog testPage = new PortalAntitheftTestDialog();
    private TimedTask countdownTimer = new TimedTask(this, 1000);
    /**
     * 1000 * 60 = 60 000 ms; overwritten by onRestoreArgs when a saved time exists.
     */
    private long totalDurationMs = 1000 * 60;
    private long remainingMs = totalDurationMs;


    public AntitheftTestPage() {
        super();
    }

    @Override
    public BaseDialog getFragment() {
        return testPage;
    }

    @Override
    public void onArgsReady(BaseDialog dialog) {
        testPage.setOnFragmentClickLissener(this);
        testPage.setBody(SettingsStore.getSetting(AppSetting.ecpUsername));
        // Shows the full duration before the first tick arrives.
        testPage.setCountdown(totalDurationMs);
        countdownTimer.resend();
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id) {
            case R.id.accept_button:
                ModuleBus.sendCommandWithData(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_TEST_CONFIRMED, Integer.valueOf(0));
                break;
            case R.id.decline_button:
                ModuleBus.sendCommandWithData(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_TEST_CONFIRMED, Integer.valueOf(2));
                break;
        }
        // Any click, including ids other than the two buttons, stops the countdown and dismisses
        // the dialog.
        countdownTimer.cancel();
        dismiss();
        super.onFragmentClicked(id);
    }

    @Override
    public void onShown() {
        // DialogActivity calls this on a back press: the test is cancelled with code 2, as decline.
        super.onShown();
        countdownTimer.cancel();
        ModuleBus.sendCommandWithData(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_TEST_CONFIRMED, Integer.valueOf(2));
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        countdownTimer.cancel();
    }

    @Override
    public void onTick(long duration) {
        Logger.log(4, AntitheftTestPage.class, new Object[]{"duration: " + String.valueOf(duration)});
        // Example: duration 15 000 gives remaining 45 000 on screen. A duration of 60 000 or more
        // takes the timeout branch and sends 3.
        if (duration < totalDurationMs) {
            remainingMs = totalDurationMs - duration;
            testPage.setCountdown(remainingMs);
        } else {
            countdownTimer.cancel();
            ModuleBus.sendCommandWithData(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_TEST_CONFIRMED, Integer.valueOf(3));
            dismiss();
        }
    }

    @Override
    public void onSaveArgs(RequestWriter<ControllerState> writer) {
        super.onSaveArgs(writer);
        writer.putLong(ControllerState.TIME_REMAINING, remainingMs);
    }

    @Override
    public void onRestoreArgs(RequestReader<ControllerState> reader) {
        super.onRestoreArgs(reader);
        long time = reader.getLong(ControllerState.TIME_REMAINING);
        if (time > 0) {
            // The restored remaining time becomes the new total, so later ticks are measured
            // against it. For example, after restoring 45 000, a tick of 45 000 ends the test.
            remainingMs = totalDurationMs = time;
        }
    }
}
