// Stand-in for the GDPR dialog library's setup: it keeps only whether a choice is forced.
package com.michaelflisar.gdprdialog;

public class GDPRSetup {
    boolean forceSelection;

    public GDPRSetup(GDPRDefinitions... networks) {
    }

    public GDPRSetup withPrivacyPolicy(String url) {
        return this;
    }

    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        return this;
    }

    public GDPRSetup withCheckRequestLocationTimeouts(long readTimeout, long connectTimeout) {
        return this;
    }

    public GDPRSetup withBottomSheet(boolean bottomSheet) {
        return this;
    }

    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    public GDPRSetup withShortQuestion(boolean shortQuestion) {
        return this;
    }

    public GDPRSetup withLoadAdMobNetworks(String... publisherIds) {
        return this;
    }
}
