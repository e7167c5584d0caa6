/*
 * Acts as a JavaScript screen calling AzureAuthModule under Robolectric, and prints each callback
 * answer instead of checking it. load builds the React context, optionally puts an activity in
 * front, and takes the module out of AzureAuthPackage by its JavaScript name; AzureAuthModuleTest
 * builds its modules the same way. run then makes the calls in the order a screen might: check the
 * account, sign in, check again, sign in again, sign out, and check once more.
 */
package com.galnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the React Native host and a JavaScript screen: mvn -q test -Dtest=AzureAuthExample
 * -Dsignin.user=alice@contoso.com. Without signin.user the person closes the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class AzureAuthExample {
    /**
     * Does React Native's part: a context with an activity in front (or none), the package's
     * modules, and the one JavaScript looks up as NativeModules.AzureAuthModule.
     */
    static AzureAuthModule load(boolean withActivity) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        if (withActivity) {
            // onHostResume makes the built activity the context's current one, as React Native
            // does when a screen comes to the front. With withActivity false, the context has no
            // current activity.
            context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        }
        for (NativeModule module : new AzureAuthPackage().createNativeModules(context)) {
            if (module.getName().equals("AzureAuthModule")) {
                return (AzureAuthModule) module;
            }
        }
        throw new IllegalStateException("no module named AzureAuthModule");
    }

    @Test
    public void run() throws Exception {
        AzureAuthModule module = load(true);
        // The client is created on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        module.getAccountData(print("getAccountData"));
        module.signIn(print("signIn"));
        module.getAccountData(print("getAccountData"));
        module.signIn(print("signIn"));
        module.signOut();
        // signOut takes no callback, so only the getAccountData call that follows shows whether
        // the account is gone.
        System.out.println("signOut -> no answer");
        module.getAccountData(print("getAccountData"));
    }

    private static Callback print(final String call) {
        // Prints the call's name with its arguments. For example, an answer with no user prints
        // getAccountData -> [, ], because that answer is two empty strings.
        return args -> System.out.println(call + " -> " + Arrays.toString(args));
    }
}
