package com.sun.net.ssl.internal.ssl;

import java.util.Arrays;

final class Debug
{
    private Debug() {
    }
    
    // A Debug when javax.net.debug names the option, null when not
    static Debug getInstance(final String option) {
        return isOn(option) ? new Debug() : null;
    }
    
    // Whether javax.net.debug (as in "ssl:plaintext") names the option
    static boolean isOn(final String option) {
        return Arrays.asList(System.getProperty("javax.net.debug", "").split("[:, ]")).contains(option);
    }
}
