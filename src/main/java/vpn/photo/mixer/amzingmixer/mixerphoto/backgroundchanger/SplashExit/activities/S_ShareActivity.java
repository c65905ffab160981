/*
 * Last screen of the edit flow: it shows the bitmap left in
 * Second_ImageEditingActivity.editedBitmap and shares the JPEG file named by
 * AppConstants.savedImagePath through a system chooser. Both are static fields, so they must
 * already hold the editor's values when this activity is created and when its button is pressed.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.AppConstants;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.Second_ImageEditingActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

/**
 * Shows the edited picture and shares the file the editor saved it to.
 */
public class S_ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_share);
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(Second_ImageEditingActivity.editedBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConstants.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
