/*
 * Registers RNOldappInterfaceModule with React Native as this package's only native module, and
 * provides no view managers.
 */
package com.zenvevel.sm.oldappinterface;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNOldappInterfacePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module is built for each React context passed in.
    return Collections.singletonList(new RNOldappInterfaceModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
