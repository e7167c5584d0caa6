// A stand-in for MSAL's AuthenticationCallback: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

/**
 * The interactive sign-in adds a third outcome to the silent ones: the person closed the page.
 */
public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
