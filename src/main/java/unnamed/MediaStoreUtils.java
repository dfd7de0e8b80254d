/*
 * Static helpers that use the application's content resolver to delete rows from the platform
 * media store for images, videos or audio. A further helper asks the media scanner, by broadcast,
 * to index one file.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;

public class MediaStoreUtils {
    public static void clearImages() {
        ContentResolver contentResolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        // A null selection with null arguments matches every row, so each call empties the
        // collection. The internal volume is cleared first, then the external one.
        contentResolver.delete(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null, null);
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    public static void clearVideos() {
        ContentResolver contentResolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        contentResolver.delete(MediaStore.Video.Media.INTERNAL_CONTENT_URI, null, null);
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    public static void clearAudio() {
        ContentResolver contentResolver = ModuleRegistry.getModule(EmsApplication.class).getContentResolver();
        contentResolver.delete(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null);
        contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    public static void scanFile(String fileToScan) {
        // The path is turned into a file Uri and sent as the intent's data. The media scanner
        // reads the target file from that data.
        Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // Uri.fromFile uses the path exactly as given, so the caller must pass the full path of
        // the file to index.
        Uri uri = Uri.fromFile(new File(fileToScan));
        scanFileIntent.setData(uri);
        ModuleRegistry.getModule(EmsApplication.class).sendBroadcast(scanFileIntent);
    }
}
