// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.framework;

public final class EnterpriseVersion {
    private final String text;

    public EnterpriseVersion(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
