package cz.drarivo.trainpuzzleii.galery;

/**
 * One picture of the selector's strip: its drawable id and the id of the view that shows it.
 */
public class GaleryItem {
    /**
     * Both ids are fixed at construction; the item cannot change afterwards.
     */
    private final int imageId;
    private final int viewId;

    public GaleryItem(int imageId, int viewId) {
        this.imageId = imageId;
        this.viewId = viewId;
    }

    public int getImageId() {
        return imageId;
    }
}
