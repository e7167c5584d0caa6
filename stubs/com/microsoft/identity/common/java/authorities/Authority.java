// A stand-in for MSAL's Authority: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.common.java.authorities;

import java.net.URL;

public class Authority {
    private final URL mAuthorityUrl;

    /**
     * MSAL's Authority is abstract, while this stub builds one directly from a URL.
     */
    public Authority(URL authorityUrl) {
        this.mAuthorityUrl = authorityUrl;
    }

    public URL getAuthorityURL() {
        return this.mAuthorityUrl;
    }
}
