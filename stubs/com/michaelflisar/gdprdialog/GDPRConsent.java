// Stand-in for the GDPR dialog library's consent choice.
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    UNKNOWN, NON_PERSONAL, PERSONAL;

    public boolean isPersonalConsent() {
        return this == PERSONAL;
    }
}
