/*
 * Empty page that, when opened by the wizard, launches the customization URL externally if one is
 * set. It then dispatches back and rejects the open event; all other events use the base
 * behaviour.
 */
package unnamed;

import android.net.Uri;

/**
 the controller that implements the client functionality for the Customization Website page.
 */
@ScreenInfo("ActivationCustomizationWebsiteController")
public class CustomizationWebsiteController extends ActivationBasePage {
private LayoutFragment controller = new LayoutFragment();

@Override
public LayoutFragment getPageController() {
	return controller;
}

@Override
public boolean accepts(Event event) {
	if (event == Event.pageOpened) {
		String uriString = CustomizationInit.getCustomizationUrl();
		if (!StringUtils.isEmpty(uriString)) {
			ExternalIntentLauncher.openUri(Uri.parse(uriString));
		}
		dispatch(Event.back);
		return false;
	} else {
		return super.accepts(event);
	}
}
}
