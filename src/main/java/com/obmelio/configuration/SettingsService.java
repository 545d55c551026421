/*
 * Loads settings.properties from the app assets once, at construction, into a Properties object
 * that the getters read without reloading. A missing or unreadable file is logged and leaves every
 * key absent.
 */
package com.obmelio.configuration;

import android.content.Context;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read once from assets/settings.properties. An absent key reads as null.
 */
@Singleton
public class SettingsService
{
    private final Properties _settings = new Properties();

    @Inject
    public SettingsService(Context context)
    {
        try (InputStream in = context.getAssets().open("settings.properties"))
        {
            _settings.load(in);
        }
        catch (IOException e)
        {
            DpsLog.e(DpsLogCategory.MODEL, e, "Cannot read settings.properties");
        }
    }

    public Boolean getBoolean(String key)
    {
        String value = _settings.getProperty(key);
        // Boolean.valueOf is true only for "true", ignoring case, so "yes" or "1" read as false.
        // Surrounding whitespace is trimmed first.
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    public boolean isAdobeContentViewer()
    {
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }

    /** Base address of the library and sign-in server, without a trailing slash. */
    public String getServerUrl()
    {
        // Example: " ab/// " trims to "ab///" and then loses every trailing slash, giving "ab". An
        // absent key gives an empty string.
        return _settings.getProperty("ServerUrl", "").trim().replaceAll("/+$", "");
    }
}
