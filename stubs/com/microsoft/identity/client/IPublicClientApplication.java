// A stand-in for MSAL's IPublicClientApplication: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * MSAL's interface also declares acquireToken and isSharedDevice, which are absent here.
 */
public interface IPublicClientApplication {
    PublicClientApplicationConfiguration getConfiguration();

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
