/*
 * Wraps device and platform queries for the app: orientation locks on activities, the current
 * orientation, and identity strings such as the Android ID, device name, package name and version
 * name. Values are read from the injected context or the given activity on each call, and nothing
 * is cached.
 */
package com.obmelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.foliomodel.SupportedOrientations;
import com.obmelio.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils
{
    private final Context _context;

    @Inject
    public DeviceUtils(Context context)
    {
        _context = context;
    }

    /** Applies the orientation that the manifest declares for this activity, if it declares one. */
    public void setOrientationFromManifestLock(Activity activity)
    {
        try
        {
            int declared = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
            // An unspecified declaration leaves whatever orientation the activity had already
            // requested.
            if (declared != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            {
                activity.setRequestedOrientation(declared);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing manifest entry is logged, and the activity keeps its orientation.
            DpsLog.w(DpsLogCategory.ACTIVITY, e, "No manifest entry for %s", activity.getComponentName());
        }
    }

    public Orientation getCurrentOrientation()
    {
        // Anything other than landscape, such as a square or undefined configuration, counts as
        // portrait.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to the orientations the folio supports. With useSensor the lock still
     * follows the sensor within those orientations (upside down included).
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations supported, boolean useSensor)
    {
        int requested;
        if (supported == SupportedOrientations.PORTRAIT_ONLY)
        {
            // For example, PORTRAIT_ONLY with useSensor gives SENSOR_PORTRAIT, which turns between
            // normal and upside-down portrait, while without the sensor the screen stays upright.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        else if (supported == SupportedOrientations.LANDSCAPE_ONLY)
        {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else
        {
            // Every other value, null included, allows all orientations; without the sensor the
            // system chooses.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        activity.setRequestedOrientation(requested);
    }

    public String getDeviceId()
    {
        // Returns the platform's ANDROID_ID string as stored in the secure settings.
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName()
    {
        // Joins the two with one space, so a manufacturer "X" and model "Y" give "X Y".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getApplicationId()
    {
        return _context.getPackageName();
    }

    /** The versionName of the manifest, such as "32.5.6". */
    public String getMarketingVersion()
    {
        try
        {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Returns null when the package manager cannot find this app's own package.
            return null;
        }
    }
}
