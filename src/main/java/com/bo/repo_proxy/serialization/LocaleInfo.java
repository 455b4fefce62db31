package com.bo.repo_proxy.serialization;

import java.util.Locale;

/**
 * A locale given as a language tag: RFC 1766 ("fr-FR") or the Locale.toString() form ("fr_FR")
 * in which the session stores its preferred viewing locale.
 */
public class LocaleInfo {
    public String rfc1766;

    public LocaleInfo(String rfc1766) {
        this.rfc1766 = rfc1766;
    }

    /**
     * Null for a null or empty tag, or one that names no language; callers then keep their locale.
     */
    public Locale locale() {
        if (rfc1766 == null || rfc1766.isEmpty())
            return null;
        Locale locale = Locale.forLanguageTag(rfc1766.replace('_', '-'));
        return locale.getLanguage().isEmpty() ? null : locale;
    }
}
