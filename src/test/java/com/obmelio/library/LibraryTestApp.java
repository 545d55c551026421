/*
 * Builds the app's object graph from ApplicationModule plus LibraryTestModule, so the test
 * module's overriding bindings apply.
 */
package com.obmelio.library;

import com.obmelio.ApplicationModule;
import com.obmelio.MainApplication;

import java.util.Arrays;
import java.util.List;

/** The app with LibraryTestModule's controls laid over its graph. */
public class LibraryTestApp extends MainApplication
{
    @Override
    protected List<Object> getModules()
    {
        return Arrays.<Object>asList(new ApplicationModule(this), new LibraryTestModule(this));
    }
}
