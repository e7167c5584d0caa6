// A stand-in for MSAL's PublicClientApplication: Microsoft's sign-in service cannot be reached here,
// so the single-account client below keeps its one account in the app's shared preferences and makes
// its ID token itself.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.common.java.authorities.Authority;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final String USERNAME = "username";
    private final String mClientId;
    private final PublicClientApplicationConfiguration mConfiguration;
    /**
     * The signed-in account, shared by every client of the app, so that one client's sign-out
     * removes the account from under the others.
     */
    private final SharedPreferences mAccounts;
    /**
     * The account this client last knew of; getCurrentAccountAsync reports a change from it.
     */
    private IAccount mCurrentAccount;

    private PublicClientApplication(Context context, String clientId, PublicClientApplicationConfiguration configuration) {
        this.mClientId = clientId;
        this.mConfiguration = configuration;
        this.mAccounts = context.getSharedPreferences("com.microsoft.identity.client.account", Context.MODE_PRIVATE);
        this.mCurrentAccount = signedInAccount();
    }

    /**
     * Reads the JSON configuration from a raw resource. Only account_mode SINGLE makes a client, and
     * it reaches the listener later on the main looper, as the real library creates it asynchronously.
     * The sign-in page is at the first of the configuration's authorities, by default the one for any
     * Microsoft account.
     */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId, final IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        JSONObject config;
        URL authority;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray authorities = config.optJSONArray("authorities");
            authority = new URL(authorities == null ? "https://login.microsoftonline.com/common" : authorities.getJSONObject(0).getString("authority_url"));
        } catch (IOException | JSONException e) {
            listener.onError(new MsalException("unreadable configuration: " + e.getMessage()));
            return;
        }
        if (!"SINGLE".equals(config.optString("account_mode"))) {
            listener.onError(new MsalException("account_mode is not SINGLE"));
            return;
        }
        final PublicClientApplication application = new PublicClientApplication(context, config.optString("client_id"), new PublicClientApplicationConfiguration(new Authority(authority)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(application));
    }

    @Override // com.microsoft.identity.client.IPublicClientApplication
    public PublicClientApplicationConfiguration getConfiguration() {
        return this.mConfiguration;
    }

    /**
     * As in the real library, a change since the client last knew the account is reported first,
     * and the account is then loaded all the same.
     */
    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void getCurrentAccountAsync(CurrentAccountCallback callback) {
        IAccount priorAccount = this.mCurrentAccount;
        IAccount account = signedInAccount();
        this.mCurrentAccount = account;
        if (priorAccount == null ? account != null : account == null || !priorAccount.getUsername().equals(account.getUsername())) {
            callback.onAccountChanged(priorAccount, account);
        }
        callback.onAccountLoaded(account);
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
        this.mAccounts.edit().putString(USERNAME, user).apply();
        final IAccount account = signedInAccount();
        this.mCurrentAccount = account;
        callback.onSuccess(() -> account);
    }

    /**
     * Tokens are held only for the authority the account signed in at.
     */
    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        final IAccount account = signedInAccount();
        if (account == null) {
            callback.onError(new MsalException("no account is signed in"));
        } else if (!this.mConfiguration.getDefaultAuthority().getAuthorityURL().toString().equals(authority)) {
            callback.onError(new MsalException("no token for " + account.getUsername() + " from " + authority));
        } else {
            callback.onSuccess(() -> account);
        }
    }

    @Override // com.microsoft.identity.client.ISingleAccountPublicClientApplication
    public void signOut(SignOutCallback callback) {
        if (signedInAccount() == null) {
            callback.onError(new MsalException("no account is signed in"));
        } else {
            this.mAccounts.edit().remove(USERNAME).apply();
            this.mCurrentAccount = null;
            callback.onSignOut();
        }
    }

    private IAccount signedInAccount() {
        String username = this.mAccounts.getString(USERNAME, null);
        return username == null ? null : new Account(username, this.mClientId);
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
            // MSAL's ID tokens are issued and signed by the Microsoft identity platform, while
            // this one is built locally with alg none.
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
