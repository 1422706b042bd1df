// Stand-in for the GDPR dialog library's ways of checking the user's location.
package com.michaelflisar.gdprdialog;

public enum GDPRLocationCheck {
    DEFAULT
}
