/*
 * Rating dialog with a star bar, a rating text and a feedback field that showFeedback reveals.
 * Star changes reach RatingChangeListener, which raises the rating to at least one star, calls
 * showFeedback below five stars, updates the text and reports to ratingListener. showFeedback
 * fades out the prompt and slides the stars up by the prompt height plus their top margin. The
 * animation listeners then hide the prompt, fix the stars' new place with a negative margin and
 * fade in the feedback field.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AppStoreRatingDialog2 extends BaseDialog {
   /**
    * Package-private so the listener classes can reach these views and the listener directly.
    */
   RatingListener ratingListener;
   EditText feedbackEdit;
   RatingBar ratingBar;
   LinearLayout starsBox;
   TextView rateUsText;
   private TextView ratingText;
   private Button submitButton;

   public AppStoreRatingDialog2() {
      setLayoutId(R.layout.app_store_rating_dialog);
   }

   @Override
   public void bindToView(View rootView) {
      super.bindToView(rootView);

      submitButton = (Button) rootView.findViewById(R.id.submit_button);
      submitButton.setOnClickListener(this);

      ratingBar = (RatingBar) rootView.findViewById(R.id.stars_rating_bar);
      ratingText = (TextView) rootView.findViewById(R.id.rating_text);
      feedbackEdit = (EditText) rootView.findViewById(R.id.feedback_edit_text);
      rateUsText = (TextView) rootView.findViewById(R.id.please_rate_us_text);
      starsBox = (LinearLayout) rootView.findViewById(R.id.stars_box);
      initRatingBar();

      RtlLayoutHelper.mirrorViewForRtl(feedbackEdit);
      RtlLayoutHelper.mirrorViewForRtl(rootView.findViewById(R.id.dialog_header));
   }

   public Button getSubmitButton() {
      return submitButton;
   }

   public int getRating() {
      // Reads the bar's integer progress rather than its float rating.
      return ratingBar.getProgress();
   }

   public String getFeedback() {
      return feedbackEdit.getText().toString();
   }

   public void setRatingListener(RatingListener ratingListener) {
      this.ratingListener = ratingListener;
   }

   private void initRatingBar() {
      ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
   }

   final void showFeedback() {
      // Runs only while the field is GONE; once revealed it is VISIBLE, so later low ratings do
      // not replay the animation.
      if (feedbackEdit.getVisibility() == View.GONE) {
         // The slide distance is the stars' top margin plus the prompt height; a margin of 16 and
         // a height of 40 move the stars 56 pixels up.
         final int margin = ((ViewGroup.MarginLayoutParams) starsBox.getLayoutParams()).topMargin;
         final int height = rateUsText.getHeight();
         final Animation topSlideAnim = createSlideAnimation(margin, height);

         final Animation fadeOutStar = createFadeOut();
         final Animation fadeInView = createFadeIn();

         topSlideAnim.setAnimationListener(new RatingFeedbackAnimationListener(this, height, fadeInView));
         fadeOutStar.setAnimationListener(new RatingFadeOutListener(this));
         // Both animations start together: the fade-out lasts 300 ms and the slide 400 ms.
         rateUsText.startAnimation(fadeOutStar);
         starsBox.startAnimation(topSlideAnim);
      }
   }

   private Animation createSlideAnimation(int margin, int height) {
      // Moves only along Y, from 0 to an absolute -(margin + height) pixels; X stays at 0.
      Animation topSlideAnim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -(margin + height));

      topSlideAnim.setDuration(400);
      return topSlideAnim;
   }

   private Animation createFadeIn() {
      Animation fadeInView = new AlphaAnimation(0.0f, 1.0f);
      fadeInView.setInterpolator(new DecelerateInterpolator());
      fadeInView.setDuration(300);
      return fadeInView;
   }

   private Animation createFadeOut() {
      Animation fadeOutStar = new AlphaAnimation(1.0f, 0.0f);
      fadeOutStar.setInterpolator(new AccelerateDecelerateInterpolator());
      fadeOutStar.setDuration(300);
      return fadeOutStar;
   }

   void showRatingText(int stars) {
      int textId;
      // Any value outside 1 to 4 gets the five-star text, including 0 and values above 5.
      switch (stars) {
         case 1:
            textId = R.string.rating_one_star_text;
            break;
         case 2:
            textId = R.string.rating_two_star_text;
            break;
         case 3:
            textId = R.string.rating_three_star_text;
            break;
         case 4:
            textId = R.string.rating_four_star_text;
            break;
         default:
            textId = R.string.rating_five_star_text;
            break;
      }
      // The text view is made visible on the first rating and stays visible.
      ratingText.setVisibility(View.VISIBLE);
      ratingText.setText(ResourceHelper.getString2(textId));
   }

   /**
    * Receives the rating on each star change, after it has been raised to at least one.
    */
   public interface RatingListener {
      void onRatingSelected(int rating);
   }
}
