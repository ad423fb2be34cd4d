/*
 * Adapts ParseModule's parseConfiguration method into a Factory whose two inputs are resolved
 * lazily. Each get first pulls a Context and an OkHttpClient.Builder from the providers given at
 * construction. It then asks the module for a configuration and rejects a null result by throwing
 * with a fixed message.
 */
package com.ellelin.bodycal.main.components;

import android.content.Context;

import com.parse.Parse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ParseModule_ParseConfigurationFactory implements Factory<Parse.Configuration> {
  private final ParseModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient.Builder> okHttpClientProvider;

  public ParseModule_ParseConfigurationFactory(
      ParseModule module, 
      Provider<Context> contextProvider, 
      Provider<OkHttpClient.Builder> okHttpClientProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Parse.Configuration get() {  
    // Both providers are read on every call. In the application component the client-builder
    // provider is DoubleCheck-wrapped, so every configuration built there receives the same cached
    // builder.
    return Preconditions.checkNotNull(
        module.parseConfiguration(contextProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ParseModule_ParseConfigurationFactory create(
      ParseModule module, 
      Provider<Context> contextProvider, 
      Provider<OkHttpClient.Builder> okHttpClientProvider) {  
    return new ParseModule_ParseConfigurationFactory(module, contextProvider, okHttpClientProvider);
  }

  /** Proxies {@link ParseModule#parseConfiguration(Context, OkHttpClient.Builder)}. */
  public static Parse.Configuration proxyParseConfiguration(
      ParseModule instance, Context context, OkHttpClient.Builder okHttpClient) {  
    // Unlike get, takes ready inputs, so a caller that already holds a context and client builder
    // bypasses the providers entirely.
    return Preconditions.checkNotNull(
        instance.parseConfiguration(context, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
