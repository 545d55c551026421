/*
 * Dagger members-injection binding that fills JsApiMediator's injected ThreadUtils field. attach
 * asks the linker for the ThreadUtils binding, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies that binding's current instance into the field. attach must
 * run before injectMembers, since the binding field stays null until then.
 */
package com.obmelio.jsapi;

import com.obmelio.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/com.obmelio.jsapi.JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter
    extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    super(null, "members/com.obmelio.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
        "com.obmelio.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    object._threadUtils = _threadUtils.get();
  }

}
