/*
 * Follows the app's opening path one screen at a time, from the launcher's storage request,
 * through its start button, to the collage screen's request to the picker. Robolectric's shadows
 * record each started intent instead of starting the next activity. The test then builds the next
 * activity from that recorded intent, so each step feeds the next.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.CustomGalleryActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.FreeGridActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities.S_SecondSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAsksStorageAndItsButtonOpensCollageWhichAsksThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so this pins which
        // screen opens first.
        assertEquals(S_SecondSplashActivity.class.getName(), launch.getComponent().getClassName());

        S_SecondSplashActivity home = Robolectric.buildActivity(S_SecondSplashActivity.class, launch).setup().get();
        // Only the latest permission request is kept, and the two permissions must come in this
        // order.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        home.findViewById(R.id.btn_start).performClick();
        // Takes the intent the click recorded; it is null if the click started nothing, and the
        // next line would then throw.
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeGridActivity.class.getName(), collage.getComponent().getClassName());

        // Building with the recorded intent hands the grid any extras the button set.
        FreeGridActivity grid = Robolectric.buildActivity(FreeGridActivity.class, collage).setup().get();
        // FreeGridActivity asks for the picker during setup alone, with no click.
        IntentForResult pick = shadowOf(grid).getNextStartedActivityForResult();
        // The action is compared as a plain string: it is the app's own action name, not an
        // Android constant.
        assertEquals("ACTION_MULTIPLE_PICK", pick.intent.getAction());
        assertEquals(200, pick.requestCode);
        // MATCH_DEFAULT_ONLY matches only filters with the DEFAULT category, so this shows the
        // manifest routes the pick action to the gallery screen.
        assertEquals(CustomGalleryActivity.class.getName(),
                pm.resolveActivity(pick.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
