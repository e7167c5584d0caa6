/*
 * Bridges single-account MSAL sign-in to React Native JavaScript, answering each request through a
 * JS callback with a username and ID token, or two empty strings when there is no account or the
 * step fails. The constructor starts creating the MSAL client from a raw config resource; until it
 * arrives, and forever if creation fails, every method answers empty or does nothing. signIn and
 * getAccountData both load the cached account first and, if one exists, fetch a token silently.
 * They differ when no account is found: signIn opens interactive sign-in with the current
 * activity, while getAccountData just answers empty.
 */
package com.galnenia;

import android.util.Log;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalException;

public class AzureAuthModule extends ReactContextBaseJavaModule {
    /**
     * Requested in the silent and the interactive flows alike, so both yield tokens for the same
     * permissions.
     */
    private static final String[] SCOPES = {"User.read", "email"};
    private static final String TAG = AzureAuthModule.class.getSimpleName();
    /**
     * Set only from the creation listener, which fires some time after the constructor returns;
     * calls arriving before then see null and take the empty-answer path.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;

    @Override // com.facebook.react.bridge.NativeModule
    public String getName() {
        // React Native registers the module under this name, so JavaScript reaches it by this
        // exact string.
        return "AzureAuthModule";
    }

    AzureAuthModule(ReactApplicationContext context) {
        super(context);
        // On failure the field stays null and the error is only logged, so JavaScript learns of it
        // only through empty answers.
        PublicClientApplication.createSingleAccountPublicClientApplication(context.getApplicationContext(), R.raw.auth_config_single_account, new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
            @Override // com.microsoft.identity.client.IPublicClientApplication.ISingleAccountApplicationCreatedListener
            public void onCreated(ISingleAccountPublicClientApplication application) {
                AzureAuthModule.this.mSingleAccountApp = application;
            }

            @Override // com.microsoft.identity.client.IPublicClientApplication.ISingleAccountApplicationCreatedListener
            public void onError(MsalException exception) {
                Log.e(AzureAuthModule.TAG, "The MSAL client could not be created", exception);
            }
        });
    }

    @ReactMethod
    public void signIn(final Callback callBack) throws MsalException, InterruptedException {
        // The client is not ready yet (or failed to build), so the caller gets the empty pair
        // rather than waiting.
        if (this.mSingleAccountApp == null) {
            callBack.invoke("", "");
        } else {
            this.mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onAccountLoaded(IAccount activeAccount) {
                    AzureAuthModule.this.displayAccountInfo(activeAccount);
                    if (activeAccount != null) {
                        // The silent request uses the default authority URL from the loaded
                        // configuration, so it targets the same authority the client was
                        // configured with.
                        AzureAuthModule.this.mSingleAccountApp.acquireTokenSilentAsync(AzureAuthModule.SCOPES, AzureAuthModule.this.mSingleAccountApp.getConfiguration().getDefaultAuthority().getAuthorityURL().toString(), AzureAuthModule.this.getAuthSilentCallback(callBack));
                    } else {
                        // No cached account: start interactive sign-in on the activity now in
                        // front, with no login hint, answering through the interactive callback.
                        AzureAuthModule.this.mSingleAccountApp.signIn(AzureAuthModule.this.getReactApplicationContext().getCurrentActivity(), null, AzureAuthModule.SCOPES, AzureAuthModule.this.getAuthInteractiveCallback(callBack));
                    }
                }

                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
                    // onAccountLoaded follows with the current account and answers the call, so a
                    // change starts nothing here.
                }

                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onError(MsalException exception) {
                    // If the cached account cannot be read, fall back to prompting the user
                    // instead of reporting failure.
                    AzureAuthModule.this.mSingleAccountApp.signIn(AzureAuthModule.this.getReactApplicationContext().getCurrentActivity(), null, AzureAuthModule.SCOPES, AzureAuthModule.this.getAuthInteractiveCallback(callBack));
                }
            });
        }
    }

    @ReactMethod
    public void signOut() {
        // With no client there is nothing to sign out; the caller receives no result either way,
        // since signOut takes no callback.
        if (this.mSingleAccountApp == null) {
            return;
        }
        this.mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.SignOutCallback
            public void onSignOut() {
            }

            @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.SignOutCallback
            public void onError(MsalException exception) {
            }
        });
    }

    @ReactMethod
    public void getAccountData(Callback callback) throws MsalException, InterruptedException {
        // Unlike signIn, this path never shows UI: it reports the cached account's token or the
        // empty pair.
        loadAccount(callback);
    }

    private void loadAccount(final Callback callBack) {
        if (this.mSingleAccountApp == null) {
            callBack.invoke("", "");
        } else {
            this.mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onAccountLoaded(IAccount activeAccount) {
                    AzureAuthModule.this.displayAccountInfo(activeAccount);
                    if (activeAccount != null) {
                        AzureAuthModule.this.mSingleAccountApp.acquireTokenSilentAsync(AzureAuthModule.SCOPES, AzureAuthModule.this.mSingleAccountApp.getConfiguration().getDefaultAuthority().getAuthorityURL().toString(), AzureAuthModule.this.getAuthSilentCallback(callBack));
                    } else if (callBack != null) {
                        callBack.invoke("", "");
                    }
                }

                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
                    // onAccountLoaded follows with the current account and answers the call.
                }

                @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication.CurrentAccountCallback
                public void onError(MsalException exception) {
                    // Loading errors are reported the same way as "no account", so JavaScript
                    // cannot tell them apart.
                    if (callBack != null) {
                        callBack.invoke("", "");
                    }
                }
            });
        }
    }

    private void displayAccountInfo(IAccount account) {
    }

    private AuthenticationCallback getAuthInteractiveCallback(final Callback callBack) {
        // Error and cancellation both answer with the empty pair, so the JS side sees a cancelled
        // sign-in exactly like a failed one.
        return new AuthenticationCallback() {
            @Override // com.microsoft.identity.client.AuthenticationCallback
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // The token passed back is the account's ID token, not an access token from the
                // result.
                String userName = authenticationResult.getAccount().getUsername();
                String idToken = authenticationResult.getAccount().getIdToken();
                callBack.invoke(userName, idToken);
            }

            @Override // com.microsoft.identity.client.AuthenticationCallback
            public void onError(MsalException exception) {
                callBack.invoke("", "");
            }

            @Override // com.microsoft.identity.client.AuthenticationCallback
            public void onCancel() {
                callBack.invoke("", "");
            }
        };
    }

    private SilentAuthenticationCallback getAuthSilentCallback(final Callback callBack) {
        return new SilentAuthenticationCallback() {
            @Override // com.microsoft.identity.client.SilentAuthenticationCallback
            public void onSuccess(IAuthenticationResult authenticationResult) {
                String userName = authenticationResult.getAccount().getUsername();
                String idToken = authenticationResult.getAccount().getIdToken();
                callBack.invoke(userName, idToken);
            }

            @Override // com.microsoft.identity.client.SilentAuthenticationCallback
            public void onError(MsalException exception) {
                // A failed silent refresh clears the cached account; once that sign-out completes,
                // a later signIn finds no account and goes to the interactive flow instead of
                // retrying silently.
                AzureAuthModule.this.signOut();
                callBack.invoke("", "");
            }
        };
    }
}
