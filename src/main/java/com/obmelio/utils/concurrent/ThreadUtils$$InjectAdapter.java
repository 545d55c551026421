/*
 * Binds ThreadUtils for the injector with its provider and members keys and the singleton flag
 * set, and get returns a new ThreadUtils from the empty constructor.
 */
package com.obmelio.utils.concurrent;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.obmelio.utils.concurrent.ThreadUtils}.
 */
public final class ThreadUtils$$InjectAdapter extends Binding<ThreadUtils>
    implements Provider<ThreadUtils> {
  public ThreadUtils$$InjectAdapter() {
    super("com.obmelio.utils.concurrent.ThreadUtils",
        "members/com.obmelio.utils.concurrent.ThreadUtils", true, ThreadUtils.class);
  }

  @Override public ThreadUtils get() {
    return new ThreadUtils();
  }
}
