// A stand-in for MSAL's PublicClientApplicationConfiguration: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

import com.microsoft.identity.common.java.authorities.Authority;

/**
 * Holds only the default authority. MSAL's configuration also carries the client ID, the redirect
 * URI and other settings.
 */
public class PublicClientApplicationConfiguration {
    private final Authority mDefaultAuthority;

    PublicClientApplicationConfiguration(Authority defaultAuthority) {
        this.mDefaultAuthority = defaultAuthority;
    }

    public Authority getDefaultAuthority() {
        return this.mDefaultAuthority;
    }
}
