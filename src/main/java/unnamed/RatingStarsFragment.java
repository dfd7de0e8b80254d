/*
 * Shows an integer rating from 0 to 5 as five star checkboxes; bindStarViews must run before
 * setRating, because the array starts with empty slots.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

public class RatingStarsFragment extends Fragment {

    private CheckBox[] starViews;

    public RatingStarsFragment() {
        starViews = new CheckBox[5];
    }

    public void bindStarViews(View view) {
        starViews[0] = (CheckBox) view.findViewById(R.id.star1);
        starViews[1] = (CheckBox) view.findViewById(R.id.star2);
        starViews[2] = (CheckBox) view.findViewById(R.id.star3);
        starViews[3] = (CheckBox) view.findViewById(R.id.star4);
        starViews[4] = (CheckBox) view.findViewById(R.id.star5);
    }

    public void setRating(int value) {
        // Out-of-range values are logged and leave the stars unchanged. Example: 3 checks stars 0
        // to 2 and unchecks 3 and 4, while 0 unchecks all of them.
        if (value < 0 || value > 5) {
            Logger.log(16, RatingStarsFragment.class, new Object[]{"${248}", value});
        } else {
            for (int i = 0; i < 5; i++) {
                starViews[i].setChecked(i < value);
            }
        }
    }
}
