/*
 * Antispam menu page shown as a premium feature, with three menu items for blocking the last
 * caller, rules and history.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class AntispamMenuPage extends PremiumFeaturePage {

    public AntispamMenuPage() {
        setLayoutId(R.layout.antispam_page_main_menu);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        showPremiumFeature(R.string.menu_antispam);

        // The first item has only a label, the rules item has one icon, and the history item has a
        // normal and a warning icon.
        addMenuItem((View) view.findViewById(R.id.antispam_block_last_comunication), R.string.antispam_block_last_caller);
        addMenuItem(view.findViewById(R.id.antispam_rules), R.string.menu_rules, R.drawable.menu_icon_rules);
        addMenuItem(view.findViewById(R.id.antispam_history), R.string.menu_history, R.drawable.menu_icon_logs, R.drawable.menu_icon_logs_warning);
    }
}
