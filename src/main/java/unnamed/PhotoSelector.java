package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the algorithm for choosing the best front photo.
 *
 */
public class PhotoSelector
{
    /**
     * Takes photos using the supplied camera and keeps the single front photo
     * with the most confident detected face.
     *
     * @param camera instance of the PhotoCamera
     * @return the best front photo (if any) followed by the back photos
     */
    public static List<TempFile> selectCandidates(PhotoCamera camera)
    {
        List<Integer> frontIds = camera.getFrontCameraIds();
        List<Integer> backIds = camera.getBackCameraIds();

        // The front cameras are shot twice, before and after the back ones, giving two candidate
        // sets for the face scoring.
        List<TempFile> frontPhotos = camera.takePhotos(frontIds);
        List<TempFile> backPhotos = camera.takePhotos(backIds);
        frontPhotos.addAll(camera.takePhotos(frontIds));

        PhotoCamera.fixOrientations(frontPhotos);
        PhotoCamera.fixOrientations(backPhotos);

        TempFile best = new FaceScorer(1).pickMostConfident(frontPhotos);
        // The chosen front photo is kept; the other front photos are deleted. If best is null, all
        // front photos are deleted.
        frontPhotos.remove(best);
        PhotoCamera.deleteFiles(frontPhotos);

        List<TempFile> photos = new ArrayList<TempFile>();
        if(best != null) photos.add(best);
        photos.addAll(backPhotos);
        return photos;
    }
}
