/*
 * Builds a lock page that is shown in an overlay window and has its own action bar host. setLocked
 * hides the page content, and while the page is locked a tap on it unlocks it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public class LockPageFragment extends PageFragment {
  private View pageView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No parent is passed because the view is added to the overlay window, not to a container.
    pageView = inflater.inflate(R.layout.page_lock, null);
    bindToView(pageView);
    final ActionBarPage host = new ActionBarPage();
    host.bindToView(pageView);
    setHost(host);
    pageView.setOnClickListener(this);
    // setOnClickListener makes a view clickable, so this call must come after it. The page takes
    // taps only while it is locked.
    pageView.setClickable(false);
    OverlayWindow.addOverlayView(pageView);
    return pageView;
  }

  public void removeOverlay() {
    OverlayWindow.removeOverlayView(pageView);
  }

  public void setLocked(boolean value) {
    if (FileUtils.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      pageView.findViewById(R.id.page_content).setVisibility(value ? View.GONE : View.VISIBLE);
      OverlayWindow.updateOverlayView(pageView, value);
      pageView.setClickable(value);
      getHost().setStatus(value ? ActionBarPage.StatusLevel.MAXIMUM_PROTECTION : ActionBarPage.StatusLevel.INVISIBLE);
    } else {
      pageView.setVisibility(value ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    setLocked(false);
    super.onClick(v);
  }

}
