/*
 * Wizard whose root rule is RuleFactory.any over the portal enable wizard, which PortalWizard
 * builds on this wizard's own navigator.
 */
package unnamed;

@ScreenInfo("DONT_TRACK")
public class TrackingEnableTask extends WizardBase {

    @Override
    protected void getSelectionMask() {
        WizardNavigator navigator = getNavigator();
        Rule portalWizard = new PortalWizard().createEnableWizard(navigator);
        Rule portalSelectionRulesWizard = RuleFactory.any(portalWizard);
        navigator.setRootNode(portalSelectionRulesWizard);
    }
}
