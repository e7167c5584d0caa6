// A stand-in for MSAL's IAccount: Microsoft's sign-in service cannot be reached here.
package com.microsoft.identity.client;

/**
 * MSAL's IAccount also has getId, getTenantId, getAuthority and getClaims, which this stub lacks.
 */
public interface IAccount {
    String getUsername();

    String getIdToken();
}
