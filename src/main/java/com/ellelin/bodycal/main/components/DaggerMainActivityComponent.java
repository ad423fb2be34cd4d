package com.ellelin.bodycal.main.components;

import com.ellelin.bodycal.main.MainActivity;

import dagger.internal.Preconditions;

public final class DaggerMainActivityComponent implements MainActivityComponent {
  private DaggerMainActivityComponent(Builder builder) {  
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Shortcut for builder().build(), possible because the builder needs no modules.
   */
  public static MainActivityComponent create() {  
    return new Builder().build();
  }

  /**
   * Injects nothing; the activity is left unchanged.
   */
  @Override
  public void inject(MainActivity activity) {
  }

  public static final class Builder {
    private Builder() {  
    }
    
    public MainActivityComponent build() {  
      return new DaggerMainActivityComponent(this);
    }
    
    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder contextModule(ContextModule contextModule) {  
      // A null argument still throws, though a non-null module is ignored.
      Preconditions.checkNotNull(contextModule);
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
    
    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder parseModule(ParseModule parseModule) {  
      Preconditions.checkNotNull(parseModule);
      return this;
    }
  }
}
