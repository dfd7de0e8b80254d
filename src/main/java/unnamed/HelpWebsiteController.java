/*
 * Empty page that, when opened by the wizard, launches the help URL externally if one is set. It
 * then dispatches back and rejects the open event; all other events use the base behaviour.
 */
package unnamed;

import android.net.Uri;

/**
 the controller that implements the client functionality for the Help Website page.
 */
@ScreenInfo("ActivationHelpWebsiteController")
public class HelpWebsiteController extends ActivationBasePage {
private LayoutFragment controller = new LayoutFragment();

@Override
public LayoutFragment getPageController() {
	return controller;
}

@Override
public boolean accepts(Event event) {
	if (event == Event.pageOpened) {
		String uriString = CustomizationInit.getHelpUrl();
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
