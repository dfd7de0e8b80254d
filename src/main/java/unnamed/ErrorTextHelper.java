package unnamed;

import com.quanorix.ems2.R;

/**
 * Text shown for an error code that the portal server returned.
 */
public class ErrorTextHelper {

	/**
	 * The code itself is shown beside the text, so every code gets the same description.
	 */
	public static int describeError(long errorCode) {
		return R.string.web_portal_error_detail;
	}
}
