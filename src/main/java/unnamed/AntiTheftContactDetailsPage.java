/*
 * Holds the anti-theft contact form: three text inputs for owner name, alternative contact and
 * device description, plus a usage link. bindToView looks the inputs up and must run before any
 * getter or setter, since those read and write the views directly. saveState and restoreState
 * carry the three texts through a ParamKey-keyed writer and reader, after the base class has
 * handled its own state.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Anti-theft contact details page
 */
public class AntiTheftContactDetailsPage extends LayoutFragment {
	
	private EditText ownerNameInput;
	private EditText alternativeContactInput;
	private EditText deviceDescriptionInput;	

	public AntiTheftContactDetailsPage() {
		setLayoutId(R.layout.settings_page_antitheft_contact_details);
	}
	
	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		ownerNameInput = (EditText) view.findViewById(R.id.your_name);
		alternativeContactInput = (EditText) view.findViewById(R.id.alternative_contact_info);
		deviceDescriptionInput = (EditText) view.findViewById(R.id.device_description);
		TextView usageFragment = (TextView) view.findViewById(R.id.usage_link);
		// The link's clicks go to this fragment's own click handling, and applyMarkup is then run
		// on the same text view.
		usageFragment.setOnClickListener(this);
		ViewUtils3.applyMarkup(usageFragment);
	}
	
    public String getOwnerName() {
		return ownerNameInput.getText().toString();
	}

    public void setOwnerName(String ownerName) {
		ownerNameInput.setText(ownerName);
	}

    public String getDeviceDescription() {
		return deviceDescriptionInput.getText().toString();
	}
    
    public void setDeviceDescription(String deviceDescription) {
    	deviceDescriptionInput.setText(deviceDescription);
    }    

    public String getAlternativeContact() {
		return alternativeContactInput.getText().toString();
	}

    public void setAlternativeContact(String alternativeContact) {
		alternativeContactInput.setText(alternativeContact);
	}
    
    @Override
	public void saveState(RequestWriter<ParamKey> writer) {
		super.saveState(writer);
		writer.putString(ParamKey.DEVICE_DESCRIPTION, getDeviceDescription());
		writer.putString(ParamKey.OWNER_NAME, getOwnerName());
		writer.putString(ParamKey.ALTERNATIVE_CONTACT_INFO, getAlternativeContact());
	}
	
	@Override
	public void restoreState(RequestReader<ParamKey> reader) {
		super.restoreState(reader);
		// Each restored value goes straight into its input, so restoreState needs the views to be
		// bound first.
		setDeviceDescription(reader.getString(ParamKey.DEVICE_DESCRIPTION));
		setOwnerName(reader.getString(ParamKey.OWNER_NAME));
		setAlternativeContact(reader.getString(ParamKey.ALTERNATIVE_CONTACT_INFO));
	}	
}
