// Stand-in for the GDPR dialog library's user location: with no server to ask, it stays unknown.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED
}
