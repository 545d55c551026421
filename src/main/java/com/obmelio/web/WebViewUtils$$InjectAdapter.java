package com.obmelio.web;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Please do not edit!
 */
public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {

  public WebViewUtils$$InjectAdapter() {
    super("com.obmelio.web.WebViewUtils", "members/com.obmelio.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override public WebViewUtils get() {
    return new WebViewUtils();
  }
}
