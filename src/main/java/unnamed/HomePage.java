/*
 * Home menu view that adds three menu entries, help, customer care and about, each with a title
 * and a secondary status text. It also keeps the status tile view so that another page can bind
 * status content into it.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class HomePage extends MenuItemsFragment {

  View statusTile;

  public HomePage() {
    setLayoutId(R.layout.home_page);
  }

  @Override
  public void bindToView(View v) {
    super.bindToView(v);

    statusTile = v.findViewById(R.id.status_tile);

    // Each entry is added first and then fetched again by the same view id to set its secondary
    // text.
    addMenuItem((View)v.findViewById(R.id.help), R.string.home_help);
    getStatusItem(R.id.help).setStatusRes(R.string.home_help_secondary);

    addMenuItem((View)v.findViewById(R.id.customer_care), R.string.customer_care);
    getStatusItem(R.id.customer_care).setStatusRes(R.string.home_customer_care_secondary);

    addMenuItem((View)v.findViewById(R.id.about), R.string.home_about);
    getStatusItem(R.id.about).setStatusRes(R.string.home_about_secondary);
  }

  /**
   * MainTabletPage binds its status fragment into this view; the field is null until bindToView
   * has run.
   */
  public View getStatusTile() {
    return statusTile;
  }
}
