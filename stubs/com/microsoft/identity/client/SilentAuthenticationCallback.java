// A stand-in for MSAL's SilentAuthenticationCallback: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);
}
