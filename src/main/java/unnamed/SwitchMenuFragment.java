/*
 * A menu fragment owning one switch item; clicking its checkbox dispatches deactivateEvent to the
 * wizard host.
 */
package unnamed;

import com.quanorix.ems2.R;

public class SwitchMenuFragment extends BaseMenuFragment {
    public static final Event deactivateEvent = new Event("deactivate", false);
    private int titleRes;
    private ModuleSwitchMenuItem menuItem = new ModuleSwitchMenuItem();

    @Override
    public LayoutFragment createMenuItem() {
        return getMenuItem();
    }

    public ModuleSwitchMenuItem getMenuItem() {
        return menuItem;
    }

    protected void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public void setHost(WizardContext host) {
        // The parent registers this fragment on the item first; setTitle then needs the item
        // already bound to its view and titleRes already set.
        super.setHost(host);
        menuItem.setTitle(titleRes);
    }

    @Override
    public void onFragmentClicked(int clickedId) {

        switch(clickedId) {
            case R.id.menu_item_enabled:
                getHost().dispatch(deactivateEvent);
        }
    }
}
