/*
 * Shows the device's images from MediaStore in a grid so the user can pick one or several, then
 * hands the chosen file paths back to the caller as an activity result. onCreate reads the intent
 * action and ends at once if it is null. Otherwise it sets up the shared image loader and calls
 * setupGallery, which chooses a click listener by action and fills the adapter on a background
 * task. A single pick returns "single_path" right away; a multiple pick returns "all_path" from
 * the OK button. A Facebook native banner is requested on create, and an AdMob interstitial is
 * reloaded on every resume and shown after a multiple pick.
 */
package vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.AppContent.freeGrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.R;
import vpn.photo.mixer.amzingmixer.mixerphoto.backgroundchanger.SplashExit.activities.S_SecondSplashActivity;

public class CustomGalleryActivity extends Activity {


    GridView gridView;
    GalleryAdapter adapter;
    ImageView backButton;
    ImageView okButton;
    ImageView noMediaView;
    /**
     * Intent action read in onCreate; setupGallery compares it case-insensitively with
     * "ACTION_MULTIPLE_PICK" and "ACTION_PICK".
     */
    String action;
    private ImageLoader imageLoader;


    /**
     * Replaced on every onResume and set to null by its listener when the ad closes or fails, so
     * showInterstitialAd only sees a live ad or nothing.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reads adapter emptiness, so it must run after the background load has handed items to the
     * adapter, as onPostExecute does.
     */
    private void updateNoMediaVisibility() {
        if (adapter.isEmpty()) {
            noMediaView.setVisibility(View.VISIBLE);
        } else {
            noMediaView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new interstitial on each call; nulling the field on close or load failure keeps a
     * used or failed ad from being shown again.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadNativeBannerAd(Context context, NativeAdLayout adContainer) {
        // A one-element array lets the anonymous listener assign the inflated view, since captured
        // locals must be effectively final.
        final LinearLayout[] adView = {null};
        NativeBannerAd bannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // On a load error the card around the banner is hidden, so no empty ad area stays
                // on screen.
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                CardView cardView = findViewById(R.id.cv_native_ad);
                cardView.setVisibility(View.VISIBLE);
                // Callbacks for any ad other than the one this request created are ignored.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Unregister last ad
                bannerAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                // Clearing the container first keeps repeated loads from stacking several ad
                // views.
                adContainer.removeAllViews();
                adContainer.addView(adView[0]);

                // Create native UI using the ad metadata.
                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, bannerAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);

                AdIconView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed as the ad icon.
                bannerAd.registerViewForInteraction(adView[0], nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Initiate a request to load an ad.
        bannerAd.loadAd();
    }

    /**
     * Asks for the DATA and _ID columns sorted by _ID ascending, then reverses the list so the
     * highest IDs come first, e.g. IDs 3, 7, 12 become 12, 7, 3. A null or empty cursor gives an
     * empty list; on any exception the stack trace is printed and the items gathered so far are
     * returned.
     */
    private ArrayList<GalleryItem> loadGalleryImages() {
        ArrayList<GalleryItem> items = new ArrayList<>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            //Stores all the images from the gallery in Cursor
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GalleryItem item = new GalleryItem();
                    // DATA holds the image's file path, which is what both result extras return.
                    item.path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    items.add(item);
                }
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        Collections.reverse(items);
        return items;
    }

    GridView.OnItemClickListener multiPickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // In multi-pick mode a tap only toggles the selection; nothing is returned until OK is
            // pressed.
            adapter.toggleSelection(view, position);
        }
    };


    GridView.OnItemClickListener singlePickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The tapped item's path is returned under "single_path", and the activity finishes
            // without showing the interstitial.
            Intent i = new Intent().putExtra("single_path",
                    adapter.getItem(position).path);
            setResult(Activity.RESULT_OK, i);

            finish();
        }
    };

    private void setupGallery() {
        final Handler handler = new Handler();

        gridView = findViewById(R.id.gridGallery);
        gridView.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        // If the action matches neither string, no item click listener is set and setMultiSelect
        // is not called.
        if (action.equalsIgnoreCase("ACTION_MULTIPLE_PICK")) {
            /*Display the images from the gallery as thumbnails in a GridView for the the user to
             select multiple images at one*/
            System.gc();
            gridView.setOnItemClickListener(multiPickListener);
            adapter.setMultiSelect(true);
        } else if (action.equalsIgnoreCase("ACTION_PICK")) {
            //pick a single Image from the gallery
            gridView.setOnItemClickListener(singlePickListener);
            adapter.setMultiSelect(false);
        }
        // The adapter is attached while still empty; onPostExecute fills it later.
        gridView.setAdapter(adapter);
        noMediaView = findViewById(R.id.imgNoMedia);


        okButton = findViewById(R.id.btnGalleryOk);
        okButton.setOnClickListener(okClickListener);

        // onPreExecute shows the progress dialog on the UI thread, doInBackground runs the
        // MediaStore query, and onPostExecute gives the list to the adapter, updates the
        // placeholder, then dismisses the dialog.
        new AsyncTask<Void, Void, ArrayList<GalleryItem>>() {
            ProgressDialog progressDialog;

            @Override
            protected ArrayList<GalleryItem> doInBackground(
                    Void... params) {
                // Prepares a Looper for the worker thread if it does not have one yet.
                if (Looper.myLooper() == null)
                    Looper.prepare();

                return loadGalleryImages();
            }


            @Override
            protected void onPostExecute(ArrayList<GalleryItem> result) {

                adapter.setItems(result);
                updateNoMediaVisibility();
                progressDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {

                progressDialog = new ProgressDialog(
                        CustomGalleryActivity.this
                );
                progressDialog.show();
            }
        }.execute();
    }

    View.OnClickListener okClickListener = new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {

            ArrayList<GalleryItem> images = adapter.getSelectedItems();

            // An empty selection only shows a toast and keeps the gallery open.
            if (images.size() == 0) {
                Toast.makeText(CustomGalleryActivity.this, "Please Select atleast one image", Toast.LENGTH_SHORT).show();

            } else {
                // Accepts one to nine images: with 9 selected the paths are returned, with 10 a
                // toast is shown and the selection is kept.
                if (images.size() < 10) {

                    int len = images.size();
                    // Paths are copied in the order the adapter returns the selected items.
                    String[] allPath = new String[len];
                    for (int i = 0; i < len; i++) {
                        allPath[i] = images.get(i).path;
                    }
                    Intent data = new Intent().putExtra("all_path", allPath);
                    setResult(RESULT_OK, data);
                    finish();
                    // The interstitial is requested after finish and appears only if it has
                    // already loaded.
                    showInterstitialAd();
                } else {
                    // 5000 is passed directly as the toast duration, which is why the
                    // WrongConstant lint check is suppressed.
                    Toast.makeText(CustomGalleryActivity.this, "It`s not allow more than 9", 5000).show();
                }
            }
        }
    };

    /**
     * Sets up the app-wide ImageLoader singleton with in-memory caching, power-of-two downsampling
     * and RGB_565 bitmaps (2 bytes per pixel instead of 4 for ARGB_8888), plus a weak-reference
     * memory cache to keep grid memory low.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory();
        builder.showImageOnLoading(0);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        config.defaultDisplayImageOptions(builder.build());
        config.memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration loaderConfig = config.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(loaderConfig);
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Does not call super, so back neither finishes this activity nor sets a result;
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing splash instance and clears the activities above
     * it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, S_SecondSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);

        backButton = findViewById(R.id.btnBack);
        // Unlike the system back handler, the on-screen back button starts the splash screen
        // without the clear-top flag.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomGalleryActivity.this, S_SecondSplashActivity.class);
                startActivity(intent);
            }
        });


        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // The banner request goes out before the action check, so it starts even when the activity
        // then finishes at once.
        loadNativeBannerAd(this, nativeAdLayout);

        action = getIntent().getAction();
        // With no action the activity finishes before the loader or gallery is set up, so gridView
        // and adapter stay null.
        if (action == null) {
            finish();
            return;
        }

        initImageLoader();
        setupGallery();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh interstitial is loaded on every resume, replacing any earlier one.
        loadInterstitialAd(this);
    }


}
