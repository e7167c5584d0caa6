// A stand-in for MSAL's PublicClientApplication: Microsoft's sign-in service cannot be reached here,
// so the single-account client below keeps its one account in memory and makes its ID token itself.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.microsoft.identity.client.exception.MsalException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private final String mClientId;
    private IAccount mAccount;

    private PublicClientApplication(String clientId) {
        this.mClientId = clientId;
    }

    /**
     * Reads the JSON configuration from a raw resource. Only account_mode SINGLE makes a client, and
     * it reaches the listener later on the main looper, as the real library creates it asynchronously.
     */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId, final IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        JSONObject config;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            listener.onError(new MsalException("unreadable configuration: " + e.getMessage()));
            return;
        }
        if (!"SINGLE".equals(config.optString("account_mode"))) {
            listener.onError(new MsalException("account_mode is not SINGLE"));
            return;
        }
        final PublicClientApplication application = new PublicClientApplication(config.optString("client_id"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(application));
    }

    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void getCurrentAccountAsync(CurrentAccountCallback callback) {
        callback.onAccountLoaded(this.mAccount);
    }

    /**
     * The person at the sign-in page is the user named by the system property signin.user. When it
     * is unset or empty, the person closed the page.
     */
    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        if (activity == null) {
            callback.onError(new MsalException("no activity to open the sign-in page on"));
            return;
        }
        String user = System.getProperty("signin.user", "");
        if (user.isEmpty()) {
            callback.onCancel();
            return;
        }
        final IAccount account = new Account(user, this.mClientId);
        this.mAccount = account;
        callback.onSuccess(() -> account);
    }

    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        final IAccount account = this.mAccount;
        if (account == null) {
            callback.onError(new MsalException("no account is signed in"));
        } else {
            callback.onSuccess(() -> account);
        }
    }

    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void signOut(SignOutCallback callback) {
        if (this.mAccount == null) {
            callback.onError(new MsalException("no account is signed in"));
        } else {
            this.mAccount = null;
            callback.onSignOut();
        }
    }

    private static final class Account implements IAccount {
        private final String mUsername;
        private final String mIdToken;

        /**
         * The ID token is an unsigned JWT whose claims name the user and, as audience, the client.
         */
        Account(String username, String clientId) {
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String claims = "{\"aud\":" + JSONObject.quote(clientId) + ",\"preferred_username\":" + JSONObject.quote(username) + "}";
            this.mUsername = username;
            this.mIdToken = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "." + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        }

        @Override // com.microsoft.identity.client.IAccount
        public String getUsername() {
            return this.mUsername;
        }

        @Override // com.microsoft.identity.client.IAccount
        public String getIdToken() {
            return this.mIdToken;
        }
    }
}
