/*
 * Makes AzureAuthModule available to React Native: createNativeModules returns a list holding one
 * new module built on the given context, and createViewManagers adds no views.
 */
package com.galnenia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.Collections;
import java.util.List;

/**
 * The package an app lists among its React Native packages, so that JavaScript finds
 * AzureAuthModule in NativeModules.
 */
public class AzureAuthPackage implements ReactPackage {
    @Override // com.facebook.react.ReactPackage
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module. AzureAuthModuleTest calls this twice on one app to get
        // two modules over the same stored account.
        return Collections.singletonList(new AzureAuthModule(reactContext));
    }

    @Override // com.facebook.react.ReactPackage
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The module has no views.
        return Collections.emptyList();
    }
}
