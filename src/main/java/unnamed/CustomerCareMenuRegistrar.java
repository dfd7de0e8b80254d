/*
 * Adds customer care entries to the activation target. The form and knowledge base entries are
 * always added, and the phone support entry is added only for a non-empty configured support
 * phone.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CustomerCareMenuRegistrar implements Module
{
	@Override
	public void init()
	{
		ActivationTarget.addListener(new ComponentEntry(CustomerCareFragment.class,
				R.string.customer_care_customer_form, R.string.customer_care_customer_form_description,
				R.drawable.menu_icon_customer_care_form));
		ActivationTarget.addListener(new ComponentEntry(CustomerCareKbFragment.class,
				R.string.customer_care_knowledge_base, R.string.customer_care_knowledge_base_description,
				R.drawable.menu_icon_customer_care_kb));

		// the phone entry is shown only when a support phone is configured
		if (!StringUtils.isEmpty(ProductConfigs.getProductConfig().supportPhone))
		{
			// Only this entry passes the extra true argument.
			ActivationTarget.addListener(new ComponentEntry(CustomerCarePhoneSupportFragment.class,
					R.string.customer_care_phone, R.string.customer_care_phone_description,
					R.drawable.menu_icon_call, true));
		}
	}
}
