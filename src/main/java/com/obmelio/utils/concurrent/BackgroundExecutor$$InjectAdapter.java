/*
 * Registers BackgroundExecutor with the injector under its provider key and its members key,
 * marked as a singleton, and get builds each instance with the no-argument constructor.
 */
package com.obmelio.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.obmelio.utils.concurrent.BackgroundExecutor}.
 */
public final class BackgroundExecutor$$InjectAdapter extends Binding<BackgroundExecutor>
    implements Provider<BackgroundExecutor> {
  public BackgroundExecutor$$InjectAdapter() {
    super("com.obmelio.utils.concurrent.BackgroundExecutor",
        "members/com.obmelio.utils.concurrent.BackgroundExecutor", true,
        BackgroundExecutor.class);
  }

  @Override public BackgroundExecutor get() {
    return new BackgroundExecutor();
  }
}
