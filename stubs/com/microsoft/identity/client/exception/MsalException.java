// A stand-in for MSAL's MsalException: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    /**
     * Here the one string is the message and there is no error code. MSAL's one-string constructor
     * takes an error code.
     */
    public MsalException(String message) {
        super(message);
    }
}
