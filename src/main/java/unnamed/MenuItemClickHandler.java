/*
 * Click listener that ties one license entry to its page and forwards each click to onItemClick
 * together with the clicked view.
 */
package unnamed;

import android.view.View;

class MenuItemClickHandler implements View.OnClickListener {
	MenuItemClickHandler(ActivationTypesPage2 page, LicenseEntry item) {
		this.page = page;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		page.onItemClick(item, v);
		
	}
	
	final ActivationTypesPage2 page;
	final LicenseEntry item;
}
