/*
 * Static access to the application's resources, assets and locale, each fetched from the
 * EmsApplication module through ModuleRegistry. Most getters catch failures, log them and return a
 * fallback (empty string, 0, false or null), so callers get a value instead of an exception; the
 * color, color-state-list and dimension getters have no such guard. Methods with the 2 suffix do
 * the work, and most unsuffixed names simply delegate to them. setLocale changes the shared
 * resource configuration, which affects every later lookup through these methods.
 */
package unnamed;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quanorix.ems2.core.EmsApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Pomocná trída pro vytazení zdroju
 *
 */
@LogLevel(level = 64)
public class ResourceHelper {
    /**
     * The private constructor keeps the class static-only.
     */
    private ResourceHelper() {}

    /**
     * Finds a raw resource by name at run time, copies it in 4 KB chunks into memory and decodes
     * it with the platform default charset through ByteArrayOutputStream.toString(); any failure
     * is logged and "" is returned.
     */
    public static String loadRawText(String resourceName) {
        String buffer = "";
        try {
            Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
            // The fully qualified "package:raw/name" string lets the type and package arguments of
            // getIdentifier be null.
            InputStream inputStream = resources.openRawResource(resources.getIdentifier("com.quanorix.ems2:raw/" + resourceName, null, null));
            byte[] data = new byte[1024 * 4];
            int read;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // read returns -1 at the end of the stream, and each pass writes only the bytes
            // actually read.
            while ((read = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, read);
            }

            outputStream.close();
            inputStream.close();
            buffer = outputStream.toString();
        }
        catch(Exception ex) {
            Logger.log(16, ResourceHelper.class, "${99}", ex);
        }

        return buffer;
    }

    /**
     * A missing id or a failed module lookup is logged and yields "".
     */
    public static String getString2(final int resourceId) {
        String result = "";
        try {
            result = ModuleRegistry.getModule(EmsApplication.class).getResources()
                    .getString(resourceId);
        } catch (Exception e) {
            Logger.log(16, ResourceHelper.class, "${100}" , e);
        }

        return result;
    }

    public static String getString(final int resourceId) {
        return getString2(resourceId);
    }

    /**
     * Returns the string resource formatted with the given arguments.
     */
    public static String getFormattedString(final int resourceId, Object... args) {
        final String str = getString2(resourceId);
        return StringUtils.cleanup(StringUtils.format(str, args));
    }


    /**
     * A failed lookup yields 0, which callers cannot tell apart from a real 0.
     */
    public static int getInteger2(final int resourceId) {
        int result = 0;
        try {
            result = ModuleRegistry.getModule(EmsApplication.class).getResources()
                    .getInteger(resourceId);
        } catch (Exception e) {
            Logger.log(16, ResourceHelper.class, "${101}" , e);
        }

        return result;
    }

    /**
     * quantity is passed twice, once to choose the plural form and once as the format argument;
     * for example 3 with a "%d files" entry gives "3 files".
     */
    public static String getQuantityString2(final int resourceId, final int quantity) {
        String result = "";
        try {
            result = ModuleRegistry.getModule(EmsApplication.class).getResources()
                    .getQuantityString(resourceId, quantity, quantity);
        } catch (Exception e) {
            Logger.log(16, ResourceHelper.class, "${102}" , e);
        }

        return result;
    }

    public static String getQuantityString(final int resourceId, final int quantity) {
        return getQuantityString2(resourceId, quantity);
    }

    public static Drawable getDrawable(final int resourceId) {
        return getDrawable2(resourceId);
    }

    /**
     * Returns null when the drawable can't be loaded, so callers must check before use.
     */
    public static Drawable getDrawable2(final int resourceId) {
        Drawable result = null;
        try {
            result = ModuleRegistry.getModule(EmsApplication.class).getResources()
                    .getDrawable(resourceId);
        } catch (Exception e) {
            Logger.log(16, ResourceHelper.class, "${103}", e);
        }

        return result;
    }

    /**
     * An empty locale falls back to the system locale; the code is matched through
     * LanguageCatalog.findLanguage, converted, and written into the shared resource configuration.
     */
    public static void setLocale(final String locale) {
        Locale selectedLocale = toLocale(LanguageCatalog
                .findLanguage(StringUtils.isEmpty(locale) ? getSystemLocale() : locale));

        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        Configuration config = resources.getConfiguration();
        config.locale = selectedLocale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Splits the code on underscores: "pt_BR" becomes Locale("pt", "BR"), three parts add a
     * variant, and any other count, including a single part, uses the whole string as the
     * language.
     */
    private static Locale toLocale(LanguageCatalog.LanguageOption languageOption) {
        final String locale = languageOption.getCode();
        final String[] codes = locale.split("_");

        switch (codes.length) {
            case 2:
                return new Locale(codes[0], codes[1]);
            case 3:
                return new Locale(codes[0], codes[1], codes[2]);
            default:
                return new Locale(locale);
        }
    }

    /**
     * Calendar.getInstance uses the JVM default locale, which setLocale does not change; the
     * result is a Calendar constant such as Calendar.SUNDAY (1).
     */
    public static int getFirstDayOfWeek2() {
        Calendar calendar = Calendar.getInstance();

        return calendar.getFirstDayOfWeek();
    }

    /**
     * Reads the system-wide configuration, so a locale set through setLocale does not affect it;
     * toString gives forms such as "en_US".
     */
    public static String getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale.toString();
    }

    /**
     * Only NotFoundException is caught, and null is returned in that case.
     */
    public static InputStream openRawResource(int id) {
        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        InputStream result = null;

        try {
            result = resources.openRawResource(id);
        } catch (Resources.NotFoundException e) {
            Logger.log(16, ResourceHelper.class, "${104}", e);
        }
        return result;
    }

    /**
     * list("") enumerates the top level of the assets folder; on an IOException the returned list
     * is empty.
     */
    public static List<String> listAssets() {
        List<String> result = new LinkedList<String>();
        try {
            result.addAll(Arrays.asList(getAssets2().list("")));
        } catch (IOException e) {
            Logger.log(16, ResourceHelper.class, "${105}", e);
        }
        return result;
    }

    /**
     * Null on failure; on success the caller owns the returned stream and must close it.
     */
    public static InputStream openAsset(String assetPath) {
        InputStream result = null;
        try {
            result = getAssets2().open(assetPath);
        } catch (IOException e) {
            Logger.log(16, ResourceHelper.class, "${106}", e);
        }
        return result;
    }

    private static AssetManager getAssets2() {
        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        return resources.getAssets();
    }

    /**
     * The single-argument getColor ignores the theme, and a missing id throws here instead of
     * being logged.
     */
    @SuppressWarnings("deprecation")
    public static int getColor2(int id) {
        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        return resources.getColor(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return getColorStateList2(id);
    }

    public static ColorStateList getColorStateList2(int id) {
        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        return resources.getColorStateList(id);
    }

    /**
     * getDimension returns float pixels and the cast truncates, so 10.7 becomes 10, whereas
     * Resources.getDimensionPixelSize rounds.
     */
    public static int getDimensionPixelSize(int id) {
        Resources resources = ModuleRegistry.getModule(EmsApplication.class).getResources();
        return (int) resources.getDimension(id);
    }

    /**
     * Copies only when forced or when the target file is missing, and returns true when the copy
     * is skipped. An IOException makes the result false, and the output stream is closed in
     * finally with close errors ignored.
     */
    public static boolean copyRawResourceToFile(String fileName, int rawResourceId, boolean forceUpdate) {
        boolean success = true;
        if (forceUpdate || !(new File(fileName)).exists()) {
            BufferedOutputStream output = null;
            try {
                output = new BufferedOutputStream( new FileOutputStream( fileName ) );

                int countRead;
                byte[] buffer = new byte[256];

                InputStream input = openRawResource(rawResourceId);

                // The loop stops when read returns 0 or -1.
                while( (countRead = input.read(buffer)) > 0 ) {
                    output.write(buffer, 0, countRead);
                }

            } catch (IOException ioException) {
                success = false;
            } finally {
                if( output != null ) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        }
        return success;
    }

    /**
     * A failed lookup yields false.
     */
    public static boolean getBoolean2(final int resourceId) {
        boolean result = false;
        try {
            result = ModuleRegistry.getModule(EmsApplication.class).getResources()
                    .getBoolean(resourceId);
        } catch (Exception e) {
            Logger.log(16, ResourceHelper.class, "${107}" , e);
        }

        return result;
    }
}
