package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import java.util.List;

/**
 * Class for detection of a confidence of a present face in an image.
 *
 */
public class FaceScorer
{
    /**
     * Maximum number of faces the detector searches for; only the first found face is scored.
     */
    private int count;

    public FaceScorer(int count)
    {
        this.count = count;
    }

    /**
     * Scores each photo and picks the most confident one.
     *
     * @param photos the photos to test
     * @return the photo with highest confidence, it's the first one on a tie
     */
    public TempFile pickMostConfident(List<TempFile> photos)
    {
        // Starts below zero, so a photo scoring 0 is still selected. The result is null only for
        // an empty list.
        float best = -1f;
        TempFile selected = null;
        for (TempFile photo : photos)
        {
            float score = detectConfidence(photo);
            if(score > best)
            {
                best = score;
                selected = photo;
            }
        }
        return selected;
    }

    /**
    * Detects face in the image and returns its score.
    *
    * @param file the photo in which we want to detect faces
    * @return the confidence score of the found face, zero if nothing was found
    */
    public float detectConfidence(TempFile file)
    {
        float result = 0;

        try
        {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // FaceDetector only accepts RGB_565 bitmaps.
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565; // Required parameter

            // A decode failure gives null; the resulting exception is caught below and scores 0.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bitmapOptions);
            FaceDetector.Face[] faces = new FaceDetector.Face[count];

            FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), count);
            int numOfFaces = detector.findFaces(bitmap, faces);
            if (numOfFaces > 0)
            {
                result = faces[0].confidence();
            }
        }
        catch (Exception ex)
        {
            Logger.log(16, "${132}", ex);
        }

        return result;
    }

}
