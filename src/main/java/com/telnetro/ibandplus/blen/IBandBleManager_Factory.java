/*
 * Creates IBandBleManager objects for Dagger from a Context provider; get reads the provider and
 * passes the context to newInstance, which calls the constructor.
 */
package com.telnetro.ibandplus.blen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IBandBleManager_Factory implements Factory<IBandBleManager> {
  private final Provider<Context> contextProvider;

  public IBandBleManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IBandBleManager get() {
    // A new IBandBleManager is built on every call.
    return newInstance(contextProvider.get());
  }

  public static IBandBleManager_Factory create(Provider<Context> contextProvider) {
    return new IBandBleManager_Factory(contextProvider);
  }

  public static IBandBleManager newInstance(Context context) {
    return new IBandBleManager(context);
  }
}
