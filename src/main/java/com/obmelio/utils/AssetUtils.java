/*
 * Checks whether files exist among the app's packaged assets by trying to open them; the library
 * page and banner checks use fixed paths.
 */
package com.obmelio.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells which optional web assets (HTML library, entitlement banner) ship with the app.
 */
@Singleton
public class AssetUtils
{
    public static final String HTML_LIBRARY_PATH = "library/index.html";
    public static final String BANNER_PATH = "banner/index.html";

    private final Context _context;

    @Inject
    public AssetUtils(Context context)
    {
        _context = context;
    }

    public boolean isHtmlLibraryAvailable()
    {
        return assetExists(HTML_LIBRARY_PATH);
    }

    public boolean evaluateBannerAvailability()
    {
        // Checks the assets again on every call, since nothing is cached.
        return assetExists(BANNER_PATH);
    }

    public boolean assetExists(String path)
    {
        try
        {
            // Any IOException, including a missing file, counts as absent; the stream is closed at
            // once because only whether it opens matters.
            InputStream in = _context.getAssets().open(path);
            in.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
