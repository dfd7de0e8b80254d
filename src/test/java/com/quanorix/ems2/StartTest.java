package com.quanorix.ems2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanorix.ems2.gui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ConfigSettings;
import unnamed.ProductConfigs;

/**
 * The start: Robolectric creates EmsApplication from the manifest, the start-up chain runs, and
 * MainActivity is launched as on a device; a new install is sent to the first-run wizard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Launches the app as the launcher does and writes the screen that comes up to target/start.png. */
    @Test
    public void start() throws Exception {
        Activity shown = Device.launch(MainActivity.class, launcher());
        Activity next = Device.launchNext();
        writePng((next != null ? next : shown).getWindow().getDecorView(), new File("target/start.png"));
    }

    /** Skipping the wizard, the main menu shows the tiles of the modules the configuration enables. */
    @Test
    public void mainMenuShowsConfiguredTiles() {
        Activity main = Device.launch(MainActivity.class, launcher().putExtra("IGNORE_WIZARDS", true));
        ConfigSettings config = ProductConfigs.getProductConfig();
        assertEquals(config.antivirusEnabled, main.findViewById(R.id.tile_antivirus) != null);
        assertEquals(config.antiphishingEnabled, main.findViewById(R.id.tile_antiphishing) != null);
        assertEquals(config.securityAuditEnabled, main.findViewById(R.id.tile_security_audit) != null);
        assertEquals(config.settingsEnabled, main.findViewById(R.id.tile_settings) != null);
        assertNotNull(main.findViewById(R.id.tile_antitheft));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void writePng(View view, File file) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
