/*
 * Binds the startup wizard's license-acceptance layout: the markup text and a second clickable
 * view send their clicks to this fragment, a checkbox records whether offers are allowed, and two
 * spinner controls let the user pick a language and a country. A caller runs bindToView first,
 * then fills the pickers with setLanguages and setCountries, and reads the choices back through
 * getSelectedCountry and isOffersChecked. saveState stores only the checkbox and releases the
 * language picker, so language methods need a fresh bindToView after it. restoreState reapplies
 * the saved checkbox value.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

/**
 * Screen displaying startup wizard 'Accept EULA' page.
 */
public class AcceptEulaPage extends MenuItemsFragment {
	private SpinnerControl<LanguageCatalog.LanguageOption> languagePicker;
	private SpinnerControl<Countries.Country> countryPicker;

	private CheckBox allowOffers;

	/**
	 * State keys for the reader and writer; allowOffersKey carries the offers checkbox between
	 * saveState and restoreState.
	 */
	private static final ParamKey pageKey = ParamKey.PARAM_1;
	private static final ParamKey allowOffersKey = ParamKey.PARAM_2;

	private View eulaText;
	private View root;

	public AcceptEulaPage() {
		setLayoutId(R.layout.accept_eula_page);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		this.root = view;

		this.eulaText = view.findViewById(R.id.show_eula_text);
		// The EULA text and the thank-you view both hand their clicks to this fragment's inherited
		// click handling.
		this.eulaText.setOnClickListener(this);
		view.findViewById(R.id.thank_you_for_choosing_eset).setOnClickListener(this);

		// Initialize EULA text
		ViewUtils3.setMarkupText((TextView)eulaText, ResourceHelper.getString2(R.string.startup_tap_agree_info));

		allowOffers = (CheckBox)view.findViewById(R.id.allow_offers);

		languagePicker = new SpinnerControl<LanguageCatalog.LanguageOption>();
		languagePicker.bindView(view.findViewById(R.id.change_language));
		languagePicker.setHeaderResource(R.string.startup_select_language);
		languagePicker.setLabel(ResourceHelper.getString2(R.string.startup_change_language));

		view.findViewById(R.id.change_language).findViewById(R.id.menu_item_icon)
			.setBackgroundResource(R.drawable.menu_icon_languages);

		// The picker row goes through RtlLayoutHelper so it follows right-to-left layouts; the
		// country row below gets the same treatment.
		RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.change_language));

		countryPicker = new SpinnerControl<Countries.Country>();
		countryPicker.bindView(view.findViewById(R.id.change_country));
		countryPicker.setHeaderResource(R.string.startup_select_country);
		countryPicker.setLabel(ResourceHelper.getString2(R.string.startup_change_country));
		view.findViewById(R.id.change_country).findViewById(R.id.menu_item_icon)
		.setBackgroundResource(R.drawable.menu_icon_country);

		RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.change_country));
	}

	public void setOffersChecked(final boolean val) {
		// The checkbox is made visible here whatever its layout default, so the offers option
		// shows once a caller supplies its value.
		allowOffers.setVisibility(View.VISIBLE);
		allowOffers.setChecked(val);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> saveTarget) {
		// Release the language picker
		if(languagePicker != null) {
			// After release the field is nulled, so hideLanguagePicker and setLanguages need
			// bindToView to run again; the null check makes a repeated saveState harmless.
			languagePicker.release();
			languagePicker = null;
		}

		saveTarget.putBoolean(allowOffersKey, allowOffers.isChecked());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> saveTarget) {
		saveTarget.getBoolean(pageKey);
		boolean allowOffersChecked = saveTarget.getBoolean(allowOffersKey);

		allowOffers.setChecked(allowOffersChecked);
	}

	public boolean isOffersChecked() {
		return allowOffers.isChecked();
	}

	public void hideLanguagePicker() {
		languagePicker.setVisibility(View.GONE);
	}

	public void setLanguages(
			final List<LanguageCatalog.LanguageOption> languages,
			final LanguageCatalog.LanguageOption language,
			final BaseControl.ItemSelectionListener<LanguageCatalog.LanguageOption> listener) {
		languagePicker.setItems(languages);
		languagePicker.setSelectedItem(language);
		languagePicker.setSelectionListener(listener);
	}

	public void setCountries(
			final List<Countries.Country> countries,
			final Countries.Country country,
			final BaseControl.ItemSelectionListener<Countries.Country> listener) {
		countryPicker.setItems(countries);
		// A null country leaves the picker's current selection as it was instead of passing null
		// on.
		if(country != null) {
			countryPicker.setSelectedItem(country);
		}

		countryPicker.setSelectionListener(listener);
	}

	public String getSelectedCountry() {
		Countries.Country country = countryPicker.getSelectedItem();
		// With nothing selected the result is null; otherwise it is the selected country's code.
		if(country != null) {
			return country.getCode();
		} else {
			return null;
		}
	}
}
