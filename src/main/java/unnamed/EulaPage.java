/*
 * Drives the EULA wizard step around an AcceptEulaPage view. On attach it wires clicks, fills the
 * language and country pickers from stored settings, shows the header, restores the offers
 * checkbox when the product config enables offers, and sends SECURITY_PRODUCTS_GET_ALL to the
 * security-products detection module. A click on the EULA text either raises showEulaClickedEvent
 * on the wizard host and then saves the form, or navigates to EulaPage2 when no host is attached.
 * The Event.next command saves the form and, on first acceptance only, marks the EULA accepted and
 * requests cloud hash calculation.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;
import java.util.Locale;

import unnamed.Countries.Country;
import unnamed.BaseControl.ItemSelectionListener;
import unnamed.LanguageCatalog.LanguageOption;

@ScreenInfo("Eula")
public class EulaPage extends BasePage implements StepController {

	public static final Event showEulaClickedEvent = new Event("show eula clicked", true);
	WizardContext eulaListener;
	AcceptEulaPage eulaView = new AcceptEulaPage();
	private ItemSelectionListener<LanguageOption> languageListener = new LanguageSelectionListener(this);
	
	@Override
	public LayoutFragment getPageController() {
		return eulaView;
	}
	
	@Override
	public void attach(WizardContext host) {
	    this.eulaListener = host;
	}
	
	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		
		eulaView.setOnFragmentClickLissener(this);
		sendFragmentAction(R.string.simple_product_name);
		setupLanguageList();
		getSelectionMask();
		getFragment().getHost().setHeaderVisible(true);
		
		if (ProductConfigs.getProductConfig().offersEnabled)
			eulaView.setOffersChecked(SettingsStore.getSetting(AppSetting.offersNotificationsEnabled));
		ModuleBus.sendCommandTo(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
    			CmdCode.SECURITY_PRODUCTS_GET_ALL);
	}
	
    /**
     * An empty stored code falls back to the system locale before the catalog lookup.
     */
    LanguageOption findLanguage(String code) {
		if (StringUtils.isEmpty(code))
			code = ResourceHelper.getSystemLocale();
		return LanguageCatalog.findLanguage(code);
	}    
    
    private void getSelectionMask() {
    	// Removing index 0 means that entry is neither matched by findCountry nor offered to the
    	// user.
    	List<Countries.Country> countries = Countries.getAll();
    	// drop the first entry
    	countries.remove(0);
    	Country country = findCountry(countries, SettingsStore.getSetting(AppSetting.userCountry));
		eulaView.setCountries(countries, country, null);
	}
    
    private void setupLanguageList() {
    	List<LanguageOption> languages = LanguageCatalog.getLanguages();
    	// With fewer than two languages, such as exactly one, there is nothing to choose, so the
    	// picker is hidden instead of filled.
    	if (languages.size() < 2)
    		eulaView.hideLanguagePicker();
    	else {
    		LanguageOption language = findLanguage(SettingsStore.getSetting(AppSetting.applicationLanguage));
    		eulaView.setLanguages(languages, language, languageListener);
    	}
	}
    
	@Override
	public boolean accepts(Event command) {
	    if (command == Event.next) {
	    	onEulaAccepted();
	    }
		return true;
	}
	
	@Override
	public void onFragmentClicked(int clickedItemId) {
		switch (clickedItemId) {
		case R.id.thank_you_for_choosing_eset:
		case R.id.show_eula_text:
			if (eulaListener != null) {
	        	eulaListener.dispatch(showEulaClickedEvent);
	        	saveSettings();
			}
			else
				navigateTo(EulaPage2.class);
			break;
		default:
			super.onFragmentClicked(clickedItemId);
		}
	}
	
	private void onEulaAccepted() {
    	saveSettings();
    	// The guard makes acceptance one-shot: repeated next presses still save the form, but the
    	// hash command is sent only while eulaAccepted is false.
    	if (!SettingsStore.getSetting(AppSetting.eulaAccepted)) {
    		SettingsStore.setSetting(AppSetting.eulaAccepted, true);
    		ModuleBus.sendCommandTo(ModuleAddress.CLOUD_MAINTENANCE,
    				CmdCode.CALCULATE_CLOUD_HASHES);
    	}
	}
    
    private void saveSettings() {
    	SettingsStore.setSetting(AppSetting.offersNotificationsEnabled, eulaView.isOffersChecked());
		SettingsStore.setSetting(AppSetting.userCountry, eulaView.getSelectedCountry());
    }
    
    /**
     * The code is resolved in order: stored setting, then SIM country ISO, then default locale.
     * Matching ignores case, so a stored "sk" matches a country coded "SK".
     */
    private Country findCountry(List<Country> countries, String code) {
    	if (StringUtils.isEmpty(code))
    		code = PhoneState.getSimCountryIso();
		//Otherwise get the region of the locale.
    	if (StringUtils.isEmpty(code))
    		code = Locale.getDefault().getCountry();
    	//Find the country in the list; null if not matched.
		for (Country issueType : countries) {
			if (issueType.getCode().equalsIgnoreCase(code))
				return issueType;
		}
		return null;
	}
}
