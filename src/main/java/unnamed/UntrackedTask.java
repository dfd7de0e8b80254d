package unnamed;

@ScreenInfo("DONT_TRACK")
public class UntrackedTask
        extends AntiTheftPage {
    @Override
    public void getSelectionMask() {
        WizardNavigator navigator = getNavigator();
        // The root node is a constant rule built once from the navigator's current mode.
        navigator.setRootNode(RuleFactory.constant(ChainBuilder.buildChainForMode(navigator)));
    }
}
