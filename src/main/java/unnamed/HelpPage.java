/*
 * A help page that shows an HTML help document in a HelpFragment. It starts from the bundled help
 * index and tracks each URL it loads on attach as an analytics event.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("Help")
public class HelpPage extends BasePage {

    private HelpFragment helpStack = new HelpFragment();
    private String pageUrl = "file:///android_asset/help/help_index.htm";

    @Override
    public void onSaveState(RequestWriter<ControllerState> request) {
        // Saves the URL the fragment currently shows, so a restore reopens the page the user
        // browsed to.
        request.putString(ControllerState.HTML_PAGE_URL, helpStack.getUrl());
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> state) {
        // Replaces the default index URL before onPageAttached loads it.
        pageUrl = state.getString(ControllerState.HTML_PAGE_URL);
    }

    @Override
    public void onPageAttached(PageFragment controller) {
        helpStack.loadUrl(pageUrl);
        AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.HELP_PAGE, pageUrl);
        controller.setHostMode(R.string.menu_help);
        super.onPageAttached(controller);
    }

    @Override
    public LayoutFragment getPageController() {
        return helpStack;
    }

}
