/*
 * On pageOpened it dials the configured call number if one is set, then dispatches back and
 * rejects the event, so the flow returns to the previous step.
 */
package unnamed;

@ScreenInfo("PhoneBuyLicensePageController")
public class PhoneBuyLicensePage extends ActivationBasePage {
	private LayoutFragment buyLicenseView = new LayoutFragment();

	@Override
	public LayoutFragment getPageController() {
		return buyLicenseView;
	}

	@Override
	public boolean accepts(Event event) {
		if (event == Event.pageOpened) {
			String callNumber = ActivationMenuConfigurator.getCallNumber();
			if (!StringUtils.isEmpty(callNumber)) {
				CallUtils.dialNumber(callNumber);
			}
			dispatch(Event.back);
			return false;
		}
		return super.accepts(event);
	}
}
