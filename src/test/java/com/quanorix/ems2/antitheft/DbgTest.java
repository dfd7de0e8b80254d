package com.quanorix.ems2.antitheft;
import android.app.Activity; import android.content.Intent; import android.view.*;
import com.quanorix.ems2.Device;
import com.quanorix.ems2.gui.MainActivity;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner;
import unnamed.*;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
  static void dump(View v, String ind) {
    String id = ""; try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
    String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
    if (v instanceof android.widget.ImageView || (id.isEmpty() && v instanceof ViewGroup && !(v instanceof android.widget.ListView))) { } else
    System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + t);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
  }
  @Test public void d() throws Exception { 
    Activity a = Device.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("IGNORE_WIZARDS", true));
    for (String c : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/t3dbg/pages"))).trim().split(",")) {
    System.out.println("==== " + c);
    try {
    IntentLauncher.openModulePageWithWizards(com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath.standalonePage((Class) Class.forName("unnamed." + c)), true);
    Activity n = null, m; while ((m = Device.launchNext()) != null) { System.out.println("THEN " + m); n = m; }
    dump(n.getWindow().getDecorView().findViewById(com.quanorix.ems2.R.id.page_main), "");
    } catch (Throwable t) { t.printStackTrace(System.out); }
    }
  }
}
