/*
 * Start screen that, on creation, asks for read and write access to external storage and then
 * wires its start button to open FreeGridActivity, the collage screen.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid.FreeGridActivity;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;

/**
 * Home screen: asks for the storage permissions on start, and its one button opens the collage.
 */
public class S_SecondSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_second_splash);
        // Request code 1 tags the permission prompt; the button listener below is set right after,
        // so the screen does not wait for the user's answer.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(S_SecondSplashActivity.this, FreeGridActivity.class));
            }
        });
    }
}
