/*
 * Shows a single scan log entry. The entry travels through saved state as a serializable value
 * plus its class name. createArguments builds the same pair for callers such as ScanLogListPage,
 * and onSaveState writes it back. onRestoreState rebuilds the entry from that pair before attach
 * displays it.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("AntivirusScanLogDetail")
public class ScanLogDetailPage extends BasePage {

    private LogEntryBase scanLog;
    private ScanLogDetailPage2 logDetailView = new ScanLogDetailPage2();

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.setHostMode(R.string.antivirus_scan_log);
        logDetailView.setOnFragmentClickLissener(this);
        logDetailView.showLog(scanLog);
        getFragment().getHost().setMode(ActionBarPage.ActionBarMode.STANDARD);
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> argsWriter) {
        putLogExtras(argsWriter, scanLog);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> argsReader) {
        // The class name is needed because getSerializable takes the concrete target class.
        String clazzName = argsReader.getString(ControllerState.CURRENT_ITEM_CLASS);
        try {
            Class clazz = Class.forName(clazzName);
            scanLog = (LogEntryBase) argsReader.getSerializable(
                    ControllerState.CURRENT_ITEM_DATA, clazz);
        } catch (ClassNotFoundException e) {
            // An unknown class is logged and replaced by an empty ScanResultEntry, so showLog
            // never receives null from this path.
            Logger.log(16, ScanLogDetailPage.class,
                    new Object[]{"${233}", e});
            scanLog = new ScanResultEntry();
        }
    }

    public static RequestWriter<ControllerState> createArguments(LogEntryBase log) {
        RequestWriter<ControllerState> extras = new RequestWriter<ControllerState>();
        putLogExtras(extras, log);
        return extras;
    }

    /**
     * log must not be null, because its runtime class name is stored next to the data.
     */
    private static void putLogExtras(RequestWriter<ControllerState> extras,
                                     LogEntryBase log) {
        extras.putSerializable(ControllerState.CURRENT_ITEM_DATA, log);
        extras.putString(ControllerState.CURRENT_ITEM_CLASS, log.getClass().getName());
    }

    @Override
    public LayoutFragment getPageController() {
        return logDetailView;
    }
}
