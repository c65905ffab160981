package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent;

public class AppConstants {

    /**
     * Shared mutable static; stays null until some caller assigns it.
     */
    public static String TypeForOneTimeImageSelcet=null;

    /**
     * Path of the picture the editor saved last; the share screen sends it.
     */
    public static String savedImagePath;

}
