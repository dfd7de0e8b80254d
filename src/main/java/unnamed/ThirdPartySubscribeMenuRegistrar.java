/*
 * Adds one new-license entry to the activation target with addEntryFirst, linking the web buy page
 * to the web activation address with its caption, description and icon.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Registration of modules complementing menu for third party subscription.
 */
public class ThirdPartySubscribeMenuRegistrar implements Module
{
	@Override
	public void init()
	{
		ActivationTarget.addEntryFirst(new LicenseEntry(new PageNavigation(WebBuyPage.class), ModuleAddress.WEB_ACTIVATION,
				R.string.activation_third_party_subscribe_caption, R.string.activation_third_party_subscribe_description, R.drawable.menu_icon_purchase, LicenseEntry.LicenseType.NEW_LICENSE));
	}
}
