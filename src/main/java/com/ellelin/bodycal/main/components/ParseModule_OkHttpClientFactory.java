/*
 * Adapts ParseModule's okHttpClient method into a Factory so the component can request an
 * OkHttpClient.Builder on demand. Both get and the static proxy call the module again each time
 * and throw with a fixed message if it returns null. Caching is left to the DoubleCheck wrapper
 * applied by the component.
 */
package com.ellelin.bodycal.main.components;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ParseModule_OkHttpClientFactory implements Factory<OkHttpClient.Builder> {
  private final ParseModule module;

  public ParseModule_OkHttpClientFactory(ParseModule module) {  
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {  
    return Preconditions.checkNotNull(
        module.okHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ParseModule_OkHttpClientFactory create(ParseModule module) {  
    return new ParseModule_OkHttpClientFactory(module);
  }

  /** Proxies {@link ParseModule#okHttpClient()}. */
  public static OkHttpClient.Builder proxyOkHttpClient(ParseModule instance) {  
    return Preconditions.checkNotNull(
        instance.okHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
