package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Takes the anti-theft snapshots with the device cameras; the photos are JPEG files in the app's
 * snapshot folder until they are sent or deleted.
 */
public class PhotoCamera {
	private static PhotoCamera instance;

	public static PhotoCamera createInstance() {
		instance = new PhotoCamera();
		return instance;
	}

	public static PhotoCamera getInstance() {
		return instance != null ? instance : createInstance();
	}

	public List<Integer> getFrontCameraIds() {
		return getCameraIds(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public List<Integer> getBackCameraIds() {
		return getCameraIds(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private static List<Integer> getCameraIds(int facing) {
		List<Integer> ids = new LinkedList<Integer>();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * One photo from each camera; a camera that fails or gives no picture within 10 s is skipped.
	 */
	public List<TempFile> takePhotos(List<Integer> cameraIds) {
		List<TempFile> photos = new LinkedList<TempFile>();
		for (int id : cameraIds) {
			Camera camera = null;
			try {
				camera = Camera.open(id);
				final byte[][] jpeg = new byte[1][];
				final CountDownLatch taken = new CountDownLatch(1);
				camera.startPreview();
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera c) {
						jpeg[0] = data;
						taken.countDown();
					}
				});
				if (taken.await(10, TimeUnit.SECONDS) && jpeg[0] != null) {
					File file = File.createTempFile("snapshot_" + id + "_", ".jpg", getFolder());
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(jpeg[0]);
					} finally {
						out.close();
					}
					photos.add(new TempFile(file.getPath(), false));
				}
			} catch (Exception e) {
				Logger.log(16, PhotoCamera.class, "camera failed", e);
			} finally {
				if (camera != null) {
					camera.release();
				}
			}
		}
		return photos;
	}

	/**
	 * Turns each photo upright by the rotation its EXIF data asks for.
	 */
	public static void fixOrientations(List<TempFile> photos) {
		for (TempFile photo : photos) {
			try {
				ExifInterface exif = new ExifInterface(photo.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
						: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
				if (degrees != 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					FileOutputStream out = new FileOutputStream(photo.getPath());
					try {
						upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
				}
			} catch (Exception e) {
				Logger.log(16, PhotoCamera.class, "photo orientation not fixed", e);
			}
		}
	}

	public static void deleteFiles(List<TempFile> photos) {
		for (TempFile photo : photos) {
			photo.deleteFile();
		}
	}

	public static void deleteFilesOlderThan(long time) {
		File[] files = getFolder().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.lastModified() < time) {
					file.delete();
				}
			}
		}
	}

	private static File getFolder() {
		File folder = new File(ModuleRegistry.getModule(EmsApplication.class).getCacheDir(), "snapshots");
		folder.mkdirs();
		return folder;
	}
}
