/*
 * Layout-only wizard page for the current SIM loaded step, with no behavior of its own.
 */
package unnamed;

import com.quanorix.ems2.R;

public class WizardCurrentSimPage extends LayoutFragment {
    public WizardCurrentSimPage() {
        setLayoutId(R.layout.antitheft_wizard_current_sim_loaded);
    }
}
