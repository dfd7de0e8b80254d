/*
 * Keeps the menu items a page registers and picks each item's type from the child views its layout
 * contains. License changes, click and toggle listeners, access authorizers and authorization
 * refreshes are passed on to every registered item. Items must be added before the listeners and
 * the authorizer are set, because those calls reach only items already in the list. The typed
 * getters look items up by view id.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;

@LogLevel(level = 128)
public abstract class MenuItemsFragment extends LayoutFragment {
  /**
   * List of all MenuItems on page
   */
  private LinkedList<MenuItem> menuItems = new LinkedList<MenuItem>();

  /** Add new MenuItem into list and defines properties according parameters
   * @param view item of MenuItems
   * @param textRes string resource id
   * @return MenuItem added
   */
  protected MenuItem addMenuItem(View view, int textRes) {
    return addMenuItem(view, textRes, 0);
  }

  protected MenuItem addMenuItem(View view, int textRes, int iconRes) {
    // The literal 0 is an int, so this call resolves to the attention-icon overload, not the
    // boolean premium one.
    return addMenuItem(view, textRes, iconRes, 0);
  }

  protected void addMenuItem(View view, int textRes, int iconRes, AccessLevel accessLevel) {
    addMenuItem(view, textRes, iconRes, 0, false, accessLevel);
  }

  protected MenuItem addMenuItem(View view, int textRes, int iconRes, boolean isPremiumMode) {
    return addMenuItem(view, textRes, iconRes, 0, isPremiumMode, AccessLevel.EVERYONE);
  }

  protected MenuItem addMenuItem(View view, int textRes, int iconRes, int attentionIconRes) {
    return addMenuItem(view, textRes, iconRes, attentionIconRes, false, AccessLevel.EVERYONE);
  }

  protected MenuItem addMenuItem(View view, int textRes, int iconRes, int attentionIconRes, boolean isPremiumMode) {
    return addMenuItem(view, textRes, iconRes, attentionIconRes, isPremiumMode, AccessLevel.EVERYONE);
  }

  /**
   * The shorter overloads end here with defaults: icon and attention icon 0, premium not required,
   * and access EVERYONE. The item type comes from the first child id found, checked in the order
   * star, detail, toggle, status. A view with both a star and a status child becomes a
   * StarMenuItem, and a view with none of them becomes a plain MenuItem.
   */
  protected MenuItem addMenuItem(View view, int textRes, int iconRes, int attentionIconRes, boolean premiumReq, AccessLevel accRight) {
    MenuItem item;
    if (null != view.findViewById(R.id.menu_item_star)) {
      item = new StarMenuItem();
    } else if (null != view.findViewById(R.id.menu_item_detail_layout)) {
      item = new DetailMenuItem();
    } else if (null != view.findViewById(R.id.menu_item_enabled)) {
      item = new ToggleMenuItem();
    } else if (null != view.findViewById(R.id.menu_item_status)) {
      item = new MenuItemWithStatus();
    } else {
      item = new MenuItem();
    }
    item.bindToView(view);
    item.setNameRes(textRes);
    item.setIconRes(iconRes);
    item.setRequiredPremiumMode(premiumReq);
    item.setAttentionIconRes(attentionIconRes);
    item.setAccessRight(accRight);

    menuItems.add(item);
    return item;
  }

  @Override
  public void onLicenseTypeChanged(LicenseManager.LicenseState licenseKind, boolean hasLicense) {
    super.onLicenseTypeChanged(licenseKind, hasLicense);
    // call licence type changed callback on all menu items
    for (MenuItem item : menuItems) {
      item.onLicenseTypeChanged(licenseKind, hasLicense);
    }
  }

  /**
   * Scans the list in order and returns the first item whose view id matches, or null when none
   * does.
   */
  public MenuItem findMenuItem(int idRes) {
    for (MenuItem curItem : menuItems) {
      if (curItem.getViewId() == idRes) {
        return curItem;
      }
    }
    return null;
  }

  /**
   * Returns null when no item has the id. If the item found is of another type, the cast throws
   * ClassCastException.
   */
  public MenuItemWithStatus getStatusItem(int idRes) {
    return (MenuItemWithStatus) findMenuItem(idRes);
  }

  public StarMenuItem getStarItem(int idRes) {
    return (StarMenuItem) findMenuItem(idRes);
  }

  public DetailMenuItem getDetailItem(int idRes) {
    return (DetailMenuItem) findMenuItem(idRes);
  }

  public ToggleMenuItem getEnabledItem(int idRes) {
    return (ToggleMenuItem) findMenuItem(idRes);
  }

  public void setFragmentClickListener(ProtectedFragment.FragmentClickListener listener) {
    for (MenuItem menuItem : menuItems) {
      menuItem.setOnFragmentClickLissener(listener);
    }
  }

  public void setEnabledItemListener(ToggleMenuItem.ToggleListener listener) {
    for (MenuItem menuItem : menuItems) {
      if (menuItem instanceof ToggleMenuItem) {
        ((ToggleMenuItem) menuItem).setListener(listener);
      }
    }
  }

  @Override
  public void setAuthorizeAccess(AccessAuthorizer authorizeAccess) {
    super.setAuthorizeAccess(authorizeAccess);
    for (MenuItem menuItem : menuItems) {
      menuItem.setAuthorizeAccess(authorizeAccess);
    }
  }

  @Override
  public void refreshAuthorization() {
    super.refreshAuthorization();
    for (MenuItem menuItem : menuItems) {
      // Each item's flag is recomputed from its own access right, so items with different rights
      // can end up with different flags.
      menuItem.setAuthorizationRequired(PasswordManager.isAuthRequiredForSession(menuItem.getAccessRight()));
    }
  }
}
