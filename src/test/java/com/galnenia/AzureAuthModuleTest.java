/*
 * Checks what AzureAuthModule answers through its callbacks, with the system property signin.user
 * naming the person who signs in when the page opens. Each test sets that property and builds its
 * modules through AzureAuthExample.load, then idles the main looper. It then compares each single
 * answer with a [username, ID token] pair or with NO_USER. clearUser unsets the property after
 * every test, so a test that sets nothing sees the page closed.
 */
package com.galnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AzureAuthModuleTest {
    /**
     * The answer when no account is signed in: an empty username and an empty token.
     */
    private static final List<Object> NO_USER = Arrays.asList("", "");
    private static final String ALICE = "alice@contoso.com";

    /**
     * Lets a method reference such as module::signIn stand for any call that takes one callback,
     * including calls that throw.
     */
    private interface Call {
        void with(Callback callback) throws Exception;
    }

    /**
     * Runs one call of JavaScript's and returns its answer, which React Native allows only once.
     */
    private static List<Object> answer(Call call) throws Exception {
        List<List<Object>> answers = new ArrayList<>();
        call.with(args -> answers.add(Arrays.asList(args)));
        // Collecting every answer instead of keeping the first catches a call that answers twice
        // or never.
        assertEquals("callback invocations", 1, answers.size());
        return answers.get(0);
    }

    private static AzureAuthModule created(boolean withActivity) {
        AzureAuthModule module = AzureAuthExample.load(withActivity);
        // Without this idle the module still answers NO_USER, as the first test shows.
        shadowOf(Looper.getMainLooper()).idle();
        return module;
    }

    @After
    public void clearUser() {
        System.clearProperty("signin.user");
    }

    @Test
    public void packageGivesOneModuleThatAnswersNoUserUntilTheClientIsCreated() throws Exception {
        System.setProperty("signin.user", ALICE);
        // The main looper is never idled in this test, so the module has no client yet and both
        // calls below answer NO_USER even though ALICE is set.
        List<NativeModule> modules = new AzureAuthPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals(1, modules.size());
        assertEquals("AzureAuthModule", modules.get(0).getName());
        AzureAuthModule module = (AzureAuthModule) modules.get(0);
        assertEquals(NO_USER, answer(module::signIn));
        assertEquals(NO_USER, answer(module::getAccountData));
    }

    @Test
    public void signInAnswersTheUserThenTheSamePairSilently() throws Exception {
        System.setProperty("signin.user", ALICE);
        AzureAuthModule module = created(true);
        List<Object> pair = answer(module::signIn);
        assertEquals(ALICE, pair.get(0));
        String claims = new String(Base64.getUrlDecoder().decode(((String) pair.get(1)).split("\\.")[1]), StandardCharsets.UTF_8);
        assertTrue(claims, claims.contains("\"preferred_username\":\"" + ALICE + "\""));
        // Another person at the sign-in page would show if it opened again.
        System.setProperty("signin.user", "bob@contoso.com");
        // Equality shows this answer came from the stored account, because the page would now have
        // signed in bob.
        assertEquals(pair, answer(module::signIn));
    }

    @Test
    public void signInAnswersNoUserWhenThePageIsClosedOrNoActivityIsInFront() throws Exception {
        // signin.user is still unset at this point, so the page is closed and the answer is
        // NO_USER.
        assertEquals(NO_USER, answer(created(true)::signIn));
        System.setProperty("signin.user", ALICE);
        // ALICE is set, but with no activity in front the page cannot open, so the answer is still
        // NO_USER.
        assertEquals(NO_USER, answer(created(false)::signIn));
    }

    @Test
    public void getAccountDataNeverOpensTheSignInPageAndAnswersTheSignedInPair() throws Exception {
        System.setProperty("signin.user", ALICE);
        AzureAuthModule module = created(true);
        // getAccountData finds no account and does not sign ALICE in, even though signin.user is
        // set.
        assertEquals(NO_USER, answer(module::getAccountData));
        // Java evaluates the arguments from left to right, so signIn answers before getAccountData
        // is asked.
        assertEquals(answer(module::signIn), answer(module::getAccountData));
    }

    @Test
    public void signOutLeavesNoUser() throws Exception {
        System.setProperty("signin.user", ALICE);
        AzureAuthModule module = created(true);
        assertEquals(ALICE, answer(module::signIn).get(0));
        module.signOut();
        assertEquals(NO_USER, answer(module::getAccountData));
    }

    @Test
    public void anAccountRemovedByAnotherClientIsAnsweredOnce() throws Exception {
        System.setProperty("signin.user", ALICE);
        AzureAuthModule module = created(true);
        // Both modules read one account from the app's shared preferences, so other's signOut
        // removes the account module signed in.
        AzureAuthModule other = created(true);
        assertEquals(ALICE, answer(module::signIn).get(0));
        other.signOut();
        // The first question after the removal answers NO_USER.
        assertEquals(NO_USER, answer(module::getAccountData));
        // signin.user still names ALICE, so signIn opens the page and signs her in again.
        assertEquals(ALICE, answer(module::signIn).get(0));
        other.signOut();
        // Here the removal is followed directly by signIn, which still reaches the page and
        // answers ALICE.
        assertEquals(ALICE, answer(module::signIn).get(0));
    }
}
