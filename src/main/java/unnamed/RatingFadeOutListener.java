/*
 * Sets the prompt INVISIBLE once its fade-out ends, so it stays hidden after the alpha animation
 * but keeps its layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class RatingFadeOutListener implements Animation.AnimationListener {
   final AppStoreRatingDialog2 dialog;

   RatingFadeOutListener(AppStoreRatingDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      dialog.rateUsText.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }
}
