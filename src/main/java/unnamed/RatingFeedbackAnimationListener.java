/*
 * Finishes the star slide: it pins the stars at their moved place with a top margin of minus the
 * prompt height, then fades in and focuses the feedback field.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class RatingFeedbackAnimationListener implements Animation.AnimationListener {
   final AppStoreRatingDialog2 dialog;
   final int height;
   final Animation fadeAnimation;

   RatingFeedbackAnimationListener(AppStoreRatingDialog2 dialog, int height, Animation fadeAnimation) {

      this.dialog = dialog;
      this.height = height;
      this.fadeAnimation = fadeAnimation;
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
      // The negative top margin moves the stars up by the prompt height in the layout itself, so
      // they stay up after the slide ends.
      layoutParams.setMargins(0, -height, 0, 0);
      dialog.starsBox.setLayoutParams(layoutParams);
      dialog.feedbackEdit.startAnimation(fadeAnimation);
      // Making the field VISIBLE also stops showFeedback from running its animation again.
      dialog.feedbackEdit.setVisibility(View.VISIBLE);
      dialog.feedbackEdit.requestFocus();
      dialog.starsBox.clearAnimation();
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }
}
