package com.quanorix.ems2.antivirus;
import com.quanorix.ems2.*;
import android.app.Activity; import android.content.Intent; import android.view.*;
import com.quanorix.ems2.gui.MainActivity;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner;
import unnamed.*;
@RunWith(RobolectricTestRunner.class)
public class DbgXTest {
  static void dump(View v, String ind) {
    String id = ""; try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
    String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
    System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
  }
  @Test public void d() { org.robolectric.shadows.ShadowLog.stream = System.out; Logger.setTracker(m -> System.out.println("LOGERR " + m));
    Activity a = Device.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("IGNORE_WIZARDS", true));
    Logger.setTracker(m -> System.out.println("LOGERR " + m));
    dump(a.getWindow().getDecorView(), "");
    a.findViewById(com.quanorix.ems2.R.id.tile_antivirus).performClick(); Device.idle();
    Activity n; do { n = Device.launchNext(); System.out.println("LAUNCHED " + n); } while (n != null && !(n instanceof com.quanorix.ems2.gui.PageActivity));
    System.out.println("NEXT " + n + " act=" + LicenseState.isActivated() + " type=" + LicenseState.getLicenseType());
    dump(n.getWindow().getDecorView(), "");
  }
}
