/*
 * Handles star changes for the rating dialog: raises the rating to one star, reveals feedback
 * below five stars, then updates the text and the listener.
 */
package unnamed;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
   final AppStoreRatingDialog2 dialog;

   RatingChangeListener(AppStoreRatingDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
      // Zero stars are not allowed: a rating of 0 is raised to 1, both on the bar and in this
      // call.
      if (rating < 1) {
         dialog.ratingBar.setRating(1);
         rating = 1;
      }

      if (rating < 5) {
         dialog.showFeedback();
      }

      // The cast truncates, so 3.5 becomes 3.
      dialog.showRatingText((int) rating);

      if (dialog.ratingListener != null) {
         dialog.ratingListener.onRatingSelected((int) rating);
      }
   }
}
