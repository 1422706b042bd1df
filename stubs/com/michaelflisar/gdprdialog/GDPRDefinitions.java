// Stand-in for the GDPR dialog library's ad networks.
package com.michaelflisar.gdprdialog;

public enum GDPRDefinitions {
    ADMOB
}
