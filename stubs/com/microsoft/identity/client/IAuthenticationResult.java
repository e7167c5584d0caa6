// A stand-in for MSAL's IAuthenticationResult: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

/**
 * MSAL's result also carries an access token, scopes and expiry, while this stub gives only the
 * account.
 */
public interface IAuthenticationResult {
    IAccount getAccount();
}
