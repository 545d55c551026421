/*
 * Registers LibraryTestModule's three objects with Dagger by hand, so every injection of these
 * types receives the test's instance. getBindings reads the module's instance fields and its
 * static authentication, so it has to run after the module has been constructed. Each entry is
 * keyed by the type's class name, which is Dagger's key for an unqualified type.
 */
package com.obmelio.library;

import com.obmelio.auth.AuthenticationProvider;
import com.obmelio.configuration.SettingsService;
import com.obmelio.utils.AssetUtils;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import java.util.Map;

/** Dagger's adapter for LibraryTestModule, written by hand as the app's adapters are: it overrides three bindings. */
public final class LibraryTestModule$$ModuleAdapter extends ModuleAdapter<LibraryTestModule>
{
    public LibraryTestModule$$ModuleAdapter()
    {
        // No injectable types, static injections or includes; the flags mark the module as
        // overriding, incomplete and a library module.
        super(new String[0], new Class<?>[0], true, new Class<?>[0], false, true);
    }

    @Override
    public void getBindings(Map<String, Binding<?>> map)
    {
        bind(map, AssetUtils.class, module.assetUtils);
        bind(map, SettingsService.class, module.settingsService);
        bind(map, AuthenticationProvider.class, LibraryTestModule.authentication);
    }

    /**
     * Wraps an already built instance in a singleton binding whose get always returns that same
     * object.
     */
    private static <T> void bind(Map<String, Binding<?>> map, Class<T> type, final T instance)
    {
        final Binding<T> binding = new Binding<T>(type.getName(), null, true, LibraryTestModule.class.getName())
        {
            @Override
            public T get()
            {
                return instance;
            }
        };
        // Marks the binding as a library binding, matching the library flag given in the
        // constructor.
        binding.setLibrary(true);
        map.put(type.getName(), binding);
    }
}
