/*
 * A presenter that keeps the wizard host and, in setHost, registers itself as the click listener
 * of the menu item it creates.
 */
package unnamed;

public abstract class BaseMenuFragment extends BasePresenter {

    private WizardContext host;

    protected WizardContext getHost() {
        return host;
    }

    public void setHost(WizardContext host) {
        this.host = host;
        createMenuItem().setOnFragmentClickLissener(this);
    }

    /**
     * Stores the host without touching the menu item's listener.
     */
    public void setHostQuietly(WizardContext host) {
        this.host = host;
    }

    public abstract LayoutFragment createMenuItem();
}
