package unnamed;

import com.quanorix.ems2.R;

/**
 * Page layout for questionnaire usage notice.
 * 
 */
public class QuestionnaireUsageNoticePage2 extends LayoutFragment {

	/**
	 * Constructor setting page content.
	 */
	public QuestionnaireUsageNoticePage2() {
		// Layout only; the page has no behaviour of its own.
		setLayoutId(R.layout.muni_questionnaire_usage_notice_page);
	}
}
