/*
 * Shows a horizontally scrolling row of puzzle thumbnails and three difficulty toggles that act as
 * a single choice. Tapping a thumbnail starts PuzzleSolveActivity with "image" and "difficulty"
 * extras and shows a spinner until this screen resumes. Consent is handled twice: the GDPR dialog
 * library asks the user, and Google's ConsentInformation decides whether a menu entry to reopen
 * that dialog appears. Every ad request comes from buildAdRequest, which reads the current consent
 * at call time. An interstitial is loaded at creation and shown on each resume after a puzzle was
 * opened; it reloads after every close.
 */
package cz.drarivo.trainpuzzleii;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRLocationCheck;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

import cz.drarivo.trainpuzzleii.galery.GaleryItem;

import java.util.ArrayList;
import java.util.List;

public class PuzzleSelectActivity extends AppCompatActivity implements GDPR.IGDPRCallback {

    /**
     * Set only by the consent-info callbacks; onCreateOptionsMenu reads it, so the menu appears
     * only after those callbacks call invalidateOptionsMenu.
     */
    private boolean mShowGDPRMenu = false;
    private ToggleButton lightButton, easyButton, babyButton;
    private InterstitialAd interstitial;
    private ProgressBar spinner;
    private ConsentInformation mConsentInformation;
    private GDPRSetup mSetup;

    /**
     * Sent as the "difficulty" extra; the toggle listeners keep it at "light", "easy" or "baby".
     */
    private String difficulty = "light";

    private Intent intent;
    /**
     * Drawable ids in thumbnail order; each entry becomes one clickable ImageView in the single
     * table row.
     */
    private int[] images = {R.drawable.aaa_image01, R.drawable.aaa_image02,
            R.drawable.aaa_image03, R.drawable.aaa_image04,
            R.drawable.aaa_image05, R.drawable.aaa_image06,
            R.drawable.aaa_image07, R.drawable.aaa_image08,
            R.drawable.aaa_image09, R.drawable.aaa_image10,
            R.drawable.aaa_image11, R.drawable.aaa_image12,
            R.drawable.aaa_image13, R.drawable.aaa_image14,
            R.drawable.aaa_image15, R.drawable.aaa_image16,
            R.drawable.aaa_image17, R.drawable.aaa_image18,
            R.drawable.aaa_image19, R.drawable.aaa_image20};
    /**
     * Cleared by clickOnPuzzle; while it is true, onResume skips the interstitial, so launching
     * the app shows no ad.
     */
    private boolean firstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GDPR.getInstance().init(this);

        // The first load runs before the user answers the consent dialog, so it uses whatever
        // consent is stored; onConsentInfoUpdate loads again once consent changes.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interestrialAdd));
        interstitial.loadAd(buildAdRequest());

        setContentView(R.layout.selector);

        HorizontalScrollView horizontalScrollView = findViewById(R.id.slideViewId);

        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayout.setLayoutParams(tableLayoutParams);

        int size = images.length;
        List<GaleryItem> galeryItems = new ArrayList<>();

        // All images go into this one row, so the content is 20 × (480 + 30 + 30) = 10800 pixels
        // wide and scrolls horizontally.
        TableRow tableRow = new TableRow(this);
        ImageView imageView;
        TableRow.LayoutParams lp;
        for (int i = 0; i < size; i++) {
            tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView = new ImageView(this);
            // Declared final so the click listener can capture it; the listener passes
            // gi.getImageId() on to clickOnPuzzle.
            final GaleryItem gi = new GaleryItem(images[i], imageView.getId());
            galeryItems.add(gi);
            imageView.setImageResource(images[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Fixed size in pixels, with 30 px side margins and 10 px top and bottom margins
            // around each thumbnail.
            lp = new TableRow.LayoutParams(480, 320);
            lp.setMargins(30, 10, 30, 10);
            imageView.setLayoutParams(lp);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnPuzzle(gi.getImageId());
                }
            });
            tableRow.addView(imageView);
        }
        tableLayout.addView(tableRow);

        horizontalScrollView.addView(tableLayout);
        lightButton = findViewById(R.id.light);
        easyButton = findViewById(R.id.easy);
        babyButton = findViewById(R.id.baby);
        // Each toggle listener unchecks the other two and checks its own button again. A tap on an
        // already checked toggle would otherwise leave no difficulty shown as checked.
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyButton.setChecked(false);
                easyButton.setChecked(false);
                lightButton.setChecked(true);
                difficulty = "light";
            }
        });
        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyButton.setChecked(false);
                easyButton.setChecked(true);
                lightButton.setChecked(false);
                difficulty = "easy";
            }
        });
        babyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                babyButton.setChecked(true);
                easyButton.setChecked(false);
                lightButton.setChecked(false);
                difficulty = "baby";
            }
        });
        // Hidden at start; clickOnPuzzle shows it and onResume hides it again.
        spinner = findViewById(R.id.progressBar1);
        spinner.setVisibility(View.GONE);

        GDPR.getInstance().init(this);
        mConsentInformation = ConsentInformation.getInstance(this);
        // Kept in a field because the options-menu handler and onConsentNeedsToBeRequested reuse
        // the same setup to show the dialog.
        mSetup = new GDPRSetup(GDPRDefinitions.ADMOB)
                .withPrivacyPolicy("http://policy.example/privacy_policy_trainii.html")
                .withCheckRequestLocation(GDPRLocationCheck.DEFAULT)
                .withCheckRequestLocationTimeouts(20000, 5000)
                .withBottomSheet(true)
                .withForceSelection(true)
                .withShortQuestion(true)
                .withLoadAdMobNetworks("pub-0000000000000000");

        // When consent must be asked, the library reports back through
        // onConsentNeedsToBeRequested, which this activity implements.
        GDPR.getInstance().checkIfNeedsToBeShown(this, mSetup);
        String[] publisherIds = {"pub-0000000000000000"};

        // On success the menu entry is enabled only for EEA or unknown locations; on failure it is
        // enabled anyway, so the user can still reach the dialog.
        mConsentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (mConsentInformation.isRequestLocationInEeaOrUnknown()) {
                    mShowGDPRMenu = true;
                    // Makes the framework call onCreateOptionsMenu again, so the new mShowGDPRMenu
                    // value takes effect.
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                mShowGDPRMenu = true;
                invalidateOptionsMenu();
            }
        });

    }

    public void clickOnPuzzle(int imageId) {
        // Makes the next onResume, after returning from the puzzle, try to show the interstitial.
        firstRun = false;
        //pocatek tahnuti nasledujicici aktivity

        intent = new Intent(this, PuzzleSolveActivity.class);
        // Visible while the solve screen starts; onResume hides it again.
        spinner.setVisibility(ProgressBar.VISIBLE);
        intent.putExtra("image", imageId);
        intent.putExtra("difficulty", difficulty);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu at all.
        if (mShowGDPRMenu) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.show_gdrp_dialog:
                // Reopens the consent dialog with the location held in the library's stored
                // consent state.
                GDPR.getInstance().showDialog(this, mSetup, GDPR.getInstance().getConsentState().getLocation());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        spinner.setVisibility(ProgressBar.GONE);
        // After returning from a puzzle, every resume calls displayInterstitial, which does
        // nothing unless an ad has finished loading.
        if (!firstRun) {
            displayInterstitial();
        }
    }

    /**
     * When no ad is loaded nothing happens and no new load starts here. The listener is attached
     * on show, so closing the ad requests the next one.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();

            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {

                    interstitial.loadAd(buildAdRequest());

                }
            });
        }
    }

    // build AdRequest depending on consent
    private AdRequest buildAdRequest() {
        final AdRequest adRequest;
        // Personal consent gives a plain request. Otherwise the AdMob adapter gets the extra "npa"
        // = "1", which asks for non-personalized ads.
        if (GDPR.getInstance().getConsentState().getConsent().isPersonalConsent()) {
            adRequest = new AdRequest.Builder().build();
        } else {
            final Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData preperationData) {
        // Called by the library after checkIfNeedsToBeShown finds that consent is missing.
        GDPR.getInstance().showDialog(this, mSetup, preperationData.getLocation());
    }

    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean consentChanged) {

        // Copies the dialog library's answer into Google's ConsentInformation. The interstitial is
        // then reloaded so its request matches the new consent.
        if (consentState.getConsent().isPersonalConsent()) {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }

        interstitial.loadAd(buildAdRequest());
    }
}
