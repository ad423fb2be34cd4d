/*
 * Builds the application-level object graph that supplies MainApplication with its
 * Parse.Configuration. The Builder requires a ContextModule and creates a default ParseModule when
 * none is given. The constructor then wires factories so that the configuration is made from the
 * context and an OkHttpClient.Builder. Both the client builder and the configuration are wrapped
 * in DoubleCheck, so each is created once per component and reused on later get calls.
 */
package com.ellelin.bodycal.main.components;

import com.parse.Parse;
import com.ellelin.bodycal.main.MainApplication;
import com.ellelin.bodycal.main.MainApplication_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerBodyCalApplicationComponent implements BodyCalApplicationComponent {
  private Provider<Parse.Configuration> parseConfigurationProvider;

  private Provider<OkHttpClient.Builder> okHttpClientProvider;

  private ContextModule_ContextFactory contextProvider;

  private DaggerBodyCalApplicationComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.contextProvider = ContextModule_ContextFactory.create(builder.contextModule);
    this.okHttpClientProvider = DoubleCheck.provider(ParseModule_OkHttpClientFactory.create(builder.parseModule));
    // Must run after the two lines above because it takes contextProvider and
    // okHttpClientProvider. If it ran earlier, the factory would capture nulls.
    this.parseConfigurationProvider = DoubleCheck.provider(ParseModule_ParseConfigurationFactory.create(builder.parseModule, contextProvider, okHttpClientProvider));
  }

  @Override
  public void inject(MainApplication applicationContext) {
    injectMainApplication(applicationContext);
  }

  private MainApplication injectMainApplication(MainApplication instance) {
    // The first injection triggers creation of the client builder and the configuration. Later
    // injections receive the same cached configuration.
    MainApplication_MembersInjector.injectParseConfiguration(instance, parseConfigurationProvider.get());
    return instance;
  }

  public static final class Builder {
    private ParseModule parseModule;

    private ContextModule contextModule;
  
    private Builder() {  
    }
    
    public BodyCalApplicationComponent build() {  
      // Fails at build time because the context factory has no default module to fall back on,
      // unlike ParseModule below.
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (parseModule == null) {
        this.parseModule = new ParseModule();
      }
      return new DaggerBodyCalApplicationComponent(this);
    }
    
    public Builder contextModule(ContextModule contextModule) {  
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
    
    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {  
      Preconditions.checkNotNull(applicationModule);
      return this;
    }
    
    public Builder parseModule(ParseModule parseModule) {  
      this.parseModule = Preconditions.checkNotNull(parseModule);
      return this;
    }
  }
}
