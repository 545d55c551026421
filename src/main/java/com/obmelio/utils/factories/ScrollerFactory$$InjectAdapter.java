/*
 * Makes ScrollerFactory available to the injector: the constructor passes its provider key,
 * members key, a true singleton flag and the class, and get creates the instance directly.
 */
package com.obmelio.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.obmelio.utils.factories.ScrollerFactory}.
 */
public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory>
    implements Provider<ScrollerFactory> {
  public ScrollerFactory$$InjectAdapter() {
    super("com.obmelio.utils.factories.ScrollerFactory",
        "members/com.obmelio.utils.factories.ScrollerFactory", true,
        ScrollerFactory.class);
  }

  @Override public ScrollerFactory get() {
    return new ScrollerFactory();
  }
}
