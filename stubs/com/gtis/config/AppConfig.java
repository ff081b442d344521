/*
 * Stand-in for the maker's configuration library, which is not published: settings are read from
 * the JVM system properties (for example -Dsso.domain=example.org).
 */
package com.gtis.config;

public final class AppConfig {
    private AppConfig() {
    }

    /**
     * Returns the system property of that name, or null when it is not set.
     */
    public static String getProperty(String key) {
        return System.getProperty(key);
    }
}
