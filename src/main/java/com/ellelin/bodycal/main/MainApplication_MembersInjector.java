/*
 * Injects a Parse.Configuration into the parseConfiguration field of a MainApplication. Each call
 * to injectMembers pulls a fresh value from the provider given at construction and hands it to the
 * static injectParseConfiguration. A component that already holds a configuration can call that
 * static method directly, as DaggerBodyCalApplicationComponent does.
 */
package com.ellelin.bodycal.main;

import com.parse.Parse;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {

  private final Provider<Parse.Configuration> parseConfigurationProvider;

  public MainApplication_MembersInjector(Provider<Parse.Configuration> parseConfigurationProvider) {
    this.parseConfigurationProvider = parseConfigurationProvider;
  }

  public static MembersInjector<MainApplication> create(Provider<Parse.Configuration> parseConfigurationProvider) {
      return new MainApplication_MembersInjector(parseConfigurationProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    injectParseConfiguration(instance, parseConfigurationProvider.get());
  }

  public static void injectParseConfiguration(MainApplication instance, Parse.Configuration parseConfiguration) {
      // The field is assigned from another class, so it must not be private in MainApplication.
      instance.parseConfiguration = parseConfiguration;
  }
}
