/*
 * Shows only the questionnaire-completed layout and adds no behaviour to LayoutFragment.
 */
package unnamed;

import com.quanorix.ems2.R;

/**
 * Questionnaire has been completed page
 */
public class QuestionnaireCompletedPage2 extends LayoutFragment {

    public QuestionnaireCompletedPage2() {
        setLayoutId(R.layout.muni_questionnaire_completed_page);
    }

}
