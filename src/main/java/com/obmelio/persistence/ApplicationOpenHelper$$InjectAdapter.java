/*
 * Dagger binding that builds ApplicationOpenHelper. attach resolves bindings for Context,
 * UpgradeHelper and the members of the OrmLiteSqliteOpenHelper supertype. get constructs the
 * helper with the Context, then injectMembers sets _upgradeHelper and injects superclass members.
 * attach must run before get or injectMembers, since the binding fields are null until then.
 */
package com.obmelio.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
  private Binding<Context> contextBinding;
  private Binding<UpgradeHelper> upgradeHelperBinding;
  private Binding<OrmLiteSqliteOpenHelper> supertype;

  public ApplicationOpenHelper$$InjectAdapter() {
    // The true argument marks this as a singleton binding, matching the class's @Singleton.
    super("com.obmelio.persistence.ApplicationOpenHelper", "members/com.obmelio.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class);
    upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding("com.obmelio.persistence.UpgradeHelper", ApplicationOpenHelper.class);
    supertype = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context goes into getBindings because construction needs it; the other two are needed only
    // for member injection.
    getBindings.add(contextBinding);
    injectMembersBindings.add(upgradeHelperBinding);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApplicationOpenHelper get() {
    ApplicationOpenHelper result = new ApplicationOpenHelper(contextBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    // Set after the constructor returns, so the constructor itself cannot use _upgradeHelper.
    object._upgradeHelper = upgradeHelperBinding.get();
    supertype.injectMembers(object);
  }

}
