/*
 * Robolectric tests of the picture selector: what the launcher opens, how the difficulty toggles
 * behave, which intent a tapped picture sends, when the loading bar and the interstitial appear,
 * and how the consent choice is stored and carried into ad requests. Each test builds the activity
 * through start(). The helpers read the ad stubs' private fields by reflection, so they depend on
 * the field names "interstitial" and "request".
 */
package cz.drarivo.trainpuzzleii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSelectActivityTest {
    private ActivityController<PuzzleSelectActivity> controller;
    private PuzzleSelectActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(PuzzleSelectActivity.class).setup();
        activity = controller.get();
    }

    private View picture(int index) {
        ViewGroup strip = activity.findViewById(R.id.slideViewId);
        // The pictures sit two levels inside the strip's first child; index 6 is the seventh
        // picture, aaa_image07, as the tap test checks.
        return ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private ToggleButton toggle(int id) {
        return activity.findViewById(id);
    }

    private void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the test reads the consent
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InterstitialAd interstitial() {
        return ReflectionHelpers.getField(activity, "interstitial");
    }

    private String npa() {
        AdRequest request = ReflectionHelpers.getField(interstitial(), "request");
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // Null when the request has no AdMob bundle or the bundle has no "npa" key; "1" asks for
        // non-personalized ads.
        return extras == null ? null : extras.getString("npa");
    }

    private ConsentStatus consentStatus() {
        return ConsentInformation.getInstance(activity).getConsentStatus();
    }

    @Test
    public void launcherOpensTheSelector() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PuzzleSelectActivity.class.getName(), launch.getComponent().getClassName());
        start();
        assertEquals(20, ((ViewGroup) picture(0).getParent()).getChildCount());
        assertTrue(toggle(R.id.light).isChecked());
        assertFalse(toggle(R.id.easy).isChecked() || toggle(R.id.baby).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void togglesActAsOneChoice() {
        start();
        toggle(R.id.easy).performClick();
        // A second click on the checked toggle leaves it on, so the toggles act like radio
        // buttons; the extra that is sent is the lower-case difficulty name.
        toggle(R.id.easy).performClick();
        assertTrue(toggle(R.id.easy).isChecked());
        assertFalse(toggle(R.id.light).isChecked() || toggle(R.id.baby).isChecked());
        picture(0).performClick();
        assertEquals("easy", shadowOf(activity).getNextStartedActivity().getStringExtra("difficulty"));
    }

    @Test
    public void tappingPictureOpensItsPuzzle() {
        start();
        picture(6).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleSolveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.drawable.aaa_image07, started.getIntExtra("image", 0));
        assertEquals("light", started.getStringExtra("difficulty"));
        // The bar shows while the puzzle starts and is hidden again once the selector resumes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        Robolectric.buildActivity(PuzzleSolveActivity.class, started).setup();
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void returnFromPuzzleShowsInterstitialAndClosingLoadsNext() {
        start();
        int shown = ShadowDialog.getShownDialogs().size();
        // Resuming before any puzzle has been opened must not show a dialog.
        controller.pause().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        picture(0).performClick();
        controller.pause().resume();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The latest dialog is the interstitial stub's dialog, not a consent AlertDialog. Showing
        // it uses up the loaded ad, and dismissing it fires onAdClosed, after which the activity
        // has loaded the next ad.
        assertFalse(ad instanceof AlertDialog);
        assertFalse(interstitial().isLoaded());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void consentIsAskedOnceAndMirroredIntoAdRequests() {
        start();
        assertEquals(ConsentStatus.UNKNOWN, consentStatus());
        // The first start asks because the status is UNKNOWN; the negative button picks
        // non-personal ads.
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ConsentStatus.NON_PERSONALIZED, consentStatus());
        assertEquals("1", npa());
        int shown = ShadowDialog.getShownDialogs().size();
        // A second start shows no new dialog because the choice is stored, and its requests still
        // carry npa "1".
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("1", npa());
    }

    @Test
    public void consentMenuOpensTheDialogAgain() {
        start();
        choose(DialogInterface.BUTTON_NEGATIVE);
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.show_gdrp_dialog));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Choosing personal ads from the menu afterwards removes the npa extra.
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConsentStatus.PERSONALIZED, consentStatus());
        assertNull(npa());
    }
}
