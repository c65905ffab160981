/*
 * Holds one gallery image's file path and whether it is selected.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

public class GalleryItem {
    public String path;
    public boolean selected = false;
}
