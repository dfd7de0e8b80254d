/*
 * Step with an empty layout. When the page opens it launches the configured shop URL in an
 * external app and then dispatches back out of the activation flow.
 */
package unnamed;

import android.net.Uri;

@ScreenInfo("TelecomShopListActivationController")
public class TelecomShopListPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public boolean accepts(Event event) {
		boolean result;
		if (event == Event.pageOpened) {
			String url = ActivationMenuConfigurator.getShopUrl();
			// When StringUtils reports the URL empty nothing is opened, yet the page still
			// dispatches back.
			if (!StringUtils.isEmpty(url)) {
				ExternalIntentLauncher.openUri(Uri.parse(url));
			}
			// return from activation module
			dispatch(Event.back);
			result = false;
		} else {
			result = super.accepts(event);
		}
		return result;
				
	}

	private LayoutFragment content = new LayoutFragment();
}
