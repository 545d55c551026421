/*
 * Injector binding for StreamFactory, declaring its provider and members keys and singleton scope;
 * get returns a StreamFactory made with the public no-argument constructor.
 */
package com.obmelio.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link com.obmelio.utils.factories.StreamFactory}.
 */
public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory>
    implements Provider<StreamFactory> {
  public StreamFactory$$InjectAdapter() {
    super("com.obmelio.utils.factories.StreamFactory",
        "members/com.obmelio.utils.factories.StreamFactory", true,
        StreamFactory.class);
  }

  @Override public StreamFactory get() {
    return new StreamFactory();
  }
}
