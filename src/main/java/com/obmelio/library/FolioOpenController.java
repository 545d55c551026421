/*
 * Decides whether a downloaded folio should open automatically, and starts FolioActivity for a
 * folio given either by its ID or by a folio directory. The auto-open setting is read from
 * SettingsService once and then cached for the lifetime of the instance. Both open paths go
 * through whatever activity MainApplication reports as current.
 */
package com.obmelio.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obmelio.MainApplication;
import com.obmelio.configuration.SettingsService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.folioview.FolioActivity;
import com.obmelio.model.Folio;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A singleton which opens an individual folio from the library.
 */
@Singleton
public class FolioOpenController {
    @Inject
    SettingsService _settingsService;

    /**
     * Null means the setting has not been read yet; after the first canAutoOpenFolio call it is
     * always true or false.
     */
    private Boolean _autoOpenConfig = null;

    @Inject
    public FolioOpenController() {
    }

    public boolean canAutoOpenFolio(Folio folio) {
        // Check the configuration
        if (_autoOpenConfig == null) {
            _autoOpenConfig = _settingsService.getBoolean("AutoOpenFolioAfterDownload");

            if (_autoOpenConfig == null) {
                // The config doesn't exist, we'll assume a default value of "false".
                _autoOpenConfig = false;
            }
        }

        // Both conditions must hold: with the setting true, a folio that is not viewable still
        // returns false.
        return (_autoOpenConfig && folio.isViewable());
    }

    public void openFolio(Folio folio) {
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            Intent folioIntent = new Intent(currentActivity, FolioActivity.class);
            folioIntent.putExtra("folioId", folio.getId());
            // Brings an existing FolioActivity to the front instead of stacking another copy.
            folioIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(folioIntent);
        } else {
            // With no current activity nothing is opened, and the call only logs.
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }

    public void openFolio(File folioDir) {
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            Intent folioIntent = new Intent(currentActivity, FolioActivity.class);
            // Passes the directory as a file Uri under folio_dir, instead of the folioId extra
            // used by the other overload.
            folioIntent.putExtra("folio_dir", Uri.fromFile(folioDir));
            folioIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(folioIntent);
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }

}
