/*
 * Starts LibraryActivity through Robolectric's full create, start, resume and visible setup, then
 * checks two startup effects. The library fragment must be attached in the library container, and
 * the current viewer version must be saved in the upgrade preferences.
 */
package com.obmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void startShowsLibraryFragmentAndRecordsViewerVersion()
    {
        final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        final Fragment fragment = activity.getFragmentManager().findFragmentByTag("libraryFragmentTag");
        assertNotNull(fragment);
        // The fragment's root view sits directly inside the container, so its parent's id shows
        // where the fragment was added.
        assertEquals(R.id.library_container, ((android.view.View) fragment.getView().getParent()).getId());
        assertEquals(MainApplication.VIEWER_VERSION.toString(), RuntimeEnvironment.getApplication()
            .getSharedPreferences("upgrade", Context.MODE_PRIVATE).getString("viewerVersion", null));
    }
}
