/*
 * Reacts to a language pick on the EULA page. It sends the chosen code to the localization module,
 * and it reloads the page when that code differs from the stored setting or was empty.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.BaseControl.ItemSelectionListener;
import unnamed.LanguageCatalog.LanguageOption;

class LanguageSelectionListener implements ItemSelectionListener<LanguageOption> {
    final EulaPage page;

    LanguageSelectionListener(EulaPage page) {
        this.page = page;
    }
    
    @Override
    public void onSelect(int index, LanguageOption language) {
    	boolean shouldRefresh = !SettingsStore.getSetting(AppSetting.applicationLanguage).equals(language.getCode());
 		
    	// An empty code resolves to the system-locale language and always forces a reload.
    	if (StringUtils.isEmpty(language.getCode())) {
    		language = page.findLanguage(language.getCode());
    		shouldRefresh = true;
    	}
    	
    	ModuleBus.sendCommandWithData(ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_SWITCH_LANGUAGE, language.getCode()); 
    	if (shouldRefresh)
			page.getFragment().reloadCurrentPage();
    }
}
