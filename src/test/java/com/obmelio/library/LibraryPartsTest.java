/*
 * Exercises library-side pieces outside any screen: the view model's mirror of the folio map, the
 * preview cache's disk window, storage volumes and their change signal, and the orientation
 * mapping. Each test takes its collaborators from the application graph, except storage, which is
 * assembled by hand, then mutates inputs directly. Results are read back through public getters,
 * signals or the Robolectric shadows.
 */
package com.obmelio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.obmelio.MainApplication;
import com.obmelio.foliomodel.SupportedOrientations;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.model.LibraryViewModel;
import com.obmelio.library.preview.FolioPreviewProvider;
import com.obmelio.library.preview.FolioPreviewRecord;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioFactory;
import com.obmelio.model.Orientation;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.signal.SignalFactory;
import com.obmelio.utils.StorageLocationFactory;
import com.obmelio.utils.StorageUtils;
import com.j256.ormlite.dao.Dao;

import dagger.ObjectGraph;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest
{
    private ObjectGraph _graph;

    @Before
    public void setUp()
    {
        _graph = MainApplication.getApplication().getApplicationGraph();
    }

    @Test
    public void viewModelFollowsTheFolioMapAndSignalsOnlyRealChanges()
    {
        final LibraryModel model = _graph.get(LibraryModel.class);
        final LibraryViewModel viewModel = _graph.get(LibraryViewModel.class);
        // A one-slot array so the lambda can count.
        final int[] changes = {0};
        viewModel.getChangedSignal().add(value -> changes[0]++);
        final Folio b = _graph.get(FolioFactory.class).createFolio("b");
        final Folio a = _graph.get(FolioFactory.class).createFolio("a");

        // Each new key signals once, giving two, and the displayable list puts a before b even
        // though b went in first.
        model.getFolios().put("b", b);
        model.getFolios().put("a", a);
        final List<Folio> folios = viewModel.getDisplayableFolios();
        assertEquals(2, changes[0]);
        assertTrue(folios.indexOf(a) >= 0 && folios.indexOf(a) < folios.indexOf(b));

        // Putting the same folio under the same key again does not signal.
        model.getFolios().put("a", a);
        assertEquals(2, changes[0]);
        // Removing it signals once and drops it from the displayable list.
        model.getFolios().remove("a");
        assertEquals(3, changes[0]);
        assertFalse(viewModel.getDisplayableFolios().contains(a));
    }

    @Test
    public void diskWindowDeletesPreviewFilesOfFoliosThatLeftIt() throws Exception
    {
        // Preview records are keyed "<folio id>/PORTRAIT" and point at an image file path.
        final Dao<FolioPreviewRecord, String> records = _graph.get(PersistenceManager.class).createDao(FolioPreviewRecord.class);
        final File kept = File.createTempFile("kept", ".jpg");
        final File dropped = File.createTempFile("dropped", ".jpg");
        records.create(new FolioPreviewRecord("kept/PORTRAIT", "kept", kept.getPath()));
        records.create(new FolioPreviewRecord("dropped/PORTRAIT", "dropped", dropped.getPath()));

        final Folio keptFolio = _graph.get(FolioFactory.class).createFolio("kept");
        // Narrowing the disk window to the kept folio deletes both the file and the record of
        // every folio left outside it.
        _graph.get(FolioPreviewProvider.class).setFoliosToCacheOnDisk(Collections.singletonList(keptFolio));

        assertTrue(kept.exists());
        assertNotNull(records.queryForId("kept/PORTRAIT"));
        assertFalse(dropped.exists());
        assertNull(records.queryForId("dropped/PORTRAIT"));
    }

    @Test
    public void storageKnowsTheInternalVolumeAndSignalsMediaChanges()
    {
        // FolioActivity's injected StorageUtils, made as the graph makes it.
        final StorageUtils storage = new StorageUtils(RuntimeEnvironment.getApplication(), new SignalFactory(), new StorageLocationFactory());
        // The "internal" volume is writable, and an unknown volume name gives null rather than
        // throwing.
        assertTrue(storage.getLocation("internal").canWrite());
        assertNull(storage.getLocation("no-such-volume"));

        final int[] changes = {0};
        storage.getStorageChangedSignal().add(value -> changes[0]++);
        // The removal broadcast reaches the signal only once the main looper is idled; it fires
        // exactly once.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/card")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
    }

    @Test
    public void deviceUtilsLocksToTheFolioOrientationsAndReadsTheCurrentOne()
    {
        final DeviceUtils deviceUtils = _graph.get(DeviceUtils.class);
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With the flag true, portrait-only maps to the sensor-driven portrait. With false,
        // landscape-only maps to fixed landscape, and both orientations with true map to full
        // sensor.
        deviceUtils.setRequestedOrientation(activity, SupportedOrientations.PORTRAIT_ONLY, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        deviceUtils.setRequestedOrientation(activity, SupportedOrientations.LANDSCAPE_ONLY, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        deviceUtils.setRequestedOrientation(activity, SupportedOrientations.BOTH, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());

        // The current orientation is read from the configuration, so switching the qualifier to
        // land yields LANDSCAPE.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(Orientation.LANDSCAPE, deviceUtils.getCurrentOrientation());
    }
}
