/*
 * Drives a star-rating dialog in which the submit button stays disabled until a rating above zero
 * is selected. On submit, the rating and the trimmed feedback are logged as an analytics event. A
 * five-star rating also asks the app-store rating module, over the module bus, to show its rating
 * page before the dialog is dismissed. The wrapped AppStoreRatingDialog2 fragment reports clicks
 * and rating changes back here once onArgsReady has registered this class as its listener.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("AppStoreRatingDialog")
public class AppStoreRatingDialog extends DetachedDialog implements AppStoreRatingDialog2.RatingListener {

    private AppStoreRatingDialog2 ratingDialogFragment = new AppStoreRatingDialog2();

    @Override
    public BaseDialog getFragment() {
        return ratingDialogFragment;
    }

    @Override
    public void onArgsReady(BaseDialog controller) {
        ratingDialogFragment.setOnFragmentClickLissener(this);
        ratingDialogFragment.setRatingListener(this);
        // Starts disabled because no rating is chosen yet; onRatingSelected enables it for any
        // rating above zero.
        ratingDialogFragment.getSubmitButton().setEnabled(false);
    }

    @Override
    public void onFragmentClicked(int id) {
        switch (id){
            case R.id.submit_button:
                submitRating();
                break;
        }
        // Always forwarded to the superclass, including right after a submit has dismissed the
        // dialog.
        super.onFragmentClicked(id);
    }

    @Override
    public void onRatingSelected(int rating) {
        ratingDialogFragment.getSubmitButton().setEnabled(rating > 0);
    }

    private void submitRating() {
        int rating = ratingDialogFragment.getRating();
        String feedback = ratingDialogFragment.getFeedback().trim();

        sendRating(rating, feedback);

        // Only a rating of 5 opens the store page; ratings 1 to 4 are tracked and nothing more.
        if(rating == 5){
            openStoreReviewPage();
        }

        dismiss();
    }

    private void openStoreReviewPage(){
        ModuleBus.sendCommandTo(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_SHOW_RATING_PAGE);
    }

    private void sendRating(int rating, String feedback) {
        AnalyticsEvent ratingEvent = toReviewType(rating);
        if (ratingEvent != null) {
            AnalyticsTracker.trackEventWithCategory(ratingEvent, feedback);
        }
    }

    private AnalyticsEvent toReviewType(int rating) {
        AnalyticsEvent ratingEvent;
        switch (rating) {
            case 1:
                ratingEvent = AnalyticsEvent.REVIEW_ONE_STAR;
                break;
            case 2:
                ratingEvent = AnalyticsEvent.REVIEW_TWO_STARS;
                break;
            case 3:
                ratingEvent = AnalyticsEvent.REVIEW_THREE_STARS;
                break;
            case 4:
                ratingEvent = AnalyticsEvent.REVIEW_FOUR_STARS;
                break;
            case 5:
                ratingEvent = AnalyticsEvent.REVIEW_FIVE_STARS;
                break;
            default:
                // Ratings outside 1 to 5, such as 0, map to null, and sendRating then tracks
                // nothing.
                ratingEvent = null;
        }
        return ratingEvent;
    }
}
