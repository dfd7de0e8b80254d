/*
 * Builds the settings main menu from six rows and lets callers attach a language picker to the
 * language row. bindToView stores the root view, then registers each row with its caption and
 * icon; the four-argument form adds a second icon resource. setLanguagePicker and
 * setLanguageSelection assume bindToView has run, since they read the language row and rootView.
 * saveState releases the picker before the base state is saved.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.BaseControl.ItemSelectionListener;
import unnamed.BaseControl.ItemWrapperListener;
import unnamed.LanguageCatalog.LanguageOption;
import unnamed.MenuItem.MenuItemState;

/**
 * Implements the settings main menu.
 *
 */
public class SettingsMainMenuPage extends MenuItemsFragment {

	private ObjectMenuItem<IntKeyedPair<LanguageOption>> languagePicker;
	private View rootView;
	
	public SettingsMainMenuPage() {
		setLayoutId(R.layout.settings_page_main_menu);
	}

	@Override
	public void bindToView(View view) {
		rootView = view;
		super.bindToView(view);
				
		addMenuItem(view.findViewById(R.id.settings_password)  , 
				R.string.menu_security_password, 
				R.drawable.menu_icon_settings_security_password, 
				R.drawable.menu_icon_settings_security_password_warning);
		
		addMenuItem(view.findViewById(R.id.permanent_icon)  , 
				R.string.settings_show_permanent_application_icon, 
				R.drawable.menu_icon_settings_advanced, 
				R.drawable.menu_icon_settings_advanced_warning);
		
		addMenuItem(view.findViewById(R.id.allow_offers)  , 
				R.string.offer_special_offers , 
				R.drawable.menu_icon_text_command, 
				R.drawable.menu_icon_text_command_warning);

		addMenuItem(view.findViewById(R.id.settings_uninstall)   , 
				R.string.menu_uninstall, 
				R.drawable.menu_icon_settings_uninstall);
		
		addMenuItem(view.findViewById(R.id.language)          , 
				R.string.menu_language, 
		        R.drawable.menu_icon_languages);
		
		addMenuItem(view.findViewById(R.id.settings_version_update), 
				R.string.menu_version_check, 
				R.drawable.menu_icon_settings_version_check, 
				R.drawable.menu_icon_settings_version_check_warning);		
	}
	
    public void setLanguageSelection(IntKeyedPair<LanguageOption> language) {
		// A null pair leaves the row's current status text unchanged; otherwise the pair's int key
		// is used as the status string resource.
		if (language != null)
			getStatusItem(R.id.language).setStatusRes(language.getKey());
	}
    
    public void setLanguagePicker(List<IntKeyedPair<LanguageOption>> languages, IntKeyedPair<LanguageOption> language, ItemSelectionListener<LanguageOption> listener) {
		// The caller's listener is wrapped once, and the same wrapper is passed to both the
		// constructor and setSelectionListener.
		ItemWrapperListener<LanguageOption> timesListener = new BaseControl.ItemWrapperListener<LanguageOption>(listener);
		this.languagePicker = new ObjectMenuItem<IntKeyedPair<LanguageOption>>(timesListener);
    	languagePicker.bindWithItemView(getStatusItem(R.id.language), 
    										R.string.settings_select_language, 
    										languages,
    										language,
    										rootView);
    	languagePicker.setSelectionListener(timesListener);
	}
    
    public void hideLanguage() {
    	// The row is hidden through its menu state rather than removed.
    	findMenuItem(R.id.language).setState(MenuItemState.HIDDEN);
	}	

	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		// The field is cleared after release, so a later save without a new setLanguagePicker call
		// skips the release.
		if (languagePicker != null) {
			languagePicker.release();
			languagePicker = null;			
		}
		super.saveState(writer);
	}
}
