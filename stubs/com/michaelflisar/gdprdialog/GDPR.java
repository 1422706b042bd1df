// Stand-in for the GDPR dialog library: a plain AlertDialog asks for personal or non-personal
// ads, and the choice is kept in SharedPreferences across starts.
package com.michaelflisar.gdprdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {
    private static final String CONSENT = "consent";
    private static final GDPR INSTANCE = new GDPR();

    private SharedPreferences preferences;
    private GDPRConsentState consentState = new GDPRConsentState(GDPRConsent.UNKNOWN, GDPRLocation.UNDEFINED);

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData preperationData);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean consentChanged);
    }

    public static GDPR getInstance() {
        return INSTANCE;
    }

    /** Reads the stored choice. */
    public void init(Context context) {
        preferences = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        GDPRConsent consent = GDPRConsent.valueOf(preferences.getString(CONSENT, GDPRConsent.UNKNOWN.name()));
        consentState = new GDPRConsentState(consent, GDPRLocation.UNDEFINED);
    }

    public GDPRConsentState getConsentState() {
        return consentState;
    }

    /**
     * Unlike the library, this stub runs no location check and ignores setup: UNKNOWN always leads
     * to a request, and any stored choice is reported as unchanged.
     */
    public <T extends Activity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        if (consentState.getConsent() == GDPRConsent.UNKNOWN) {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData(consentState.getLocation()));
        } else {
            activity.onConsentInfoUpdate(consentState, false);
        }
    }

    public <T extends Activity & IGDPRCallback> void showDialog(final T activity, GDPRSetup setup, final GDPRLocation location) {
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GDPRConsent consent = which == DialogInterface.BUTTON_POSITIVE ? GDPRConsent.PERSONAL : GDPRConsent.NON_PERSONAL;
                preferences.edit().putString(CONSENT, consent.name()).apply();
                consentState = new GDPRConsentState(consent, location);
                activity.onConsentInfoUpdate(consentState, true);
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("May ads be chosen by your interests?")
                .setPositiveButton("Personal ads", choice)
                .setNegativeButton("Non-personal ads", choice)
                .setCancelable(!setup.forceSelection)
                .show();
    }
}
