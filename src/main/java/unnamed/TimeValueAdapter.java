/*
 * Dropdown adapter for correction times that puts non-zero values into the correction-time status
 * text and leaves zero to the base rendering.
 */
package unnamed;

import com.quanorix.ems2.R;

class TimeValueAdapter extends ObjectMenuItem<ProactiveProtectionPage2.UnlockTime> {
	final ProactiveProtectionPage2 owner;
	
	TimeValueAdapter(ProactiveProtectionPage2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected String toText(ProactiveProtectionPage2.UnlockTime item) {
		return item.value == 0 ? super.toText(item) : 
			ResourceHelper.getFormattedString(R.string.antitheft_time_for_correction_status, item.toString());
	}
}
