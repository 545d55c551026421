/*
 * Shows one folio full screen. onCreate resolves the folio from the intent extras, either by id
 * from the library model or by reading a manifest from a directory URI. It then requests the
 * folio's supported orientation, builds the HUD and folio view controllers through the controller
 * factory, and starts a background parse focused on the article to show first. The lifecycle
 * callbacks keep the shared view model, navigation controller and storage signal in step with this
 * instance: handlers added in onCreate are removed in onDestroy under the same rotation condition.
 * Teardown of the parse, controller and caches happens only when finishing or changing
 * configuration, and the activity recreates itself when the device orientation no longer matches
 * the orientation recorded for the displayed folio.
 */
package com.obmelio.folioview;

import static com.obmelio.debug.log.DpsLogCategory.ACTIVITY;
import static com.obmelio.debug.log.DpsLogCategory.DATABASE;
import static com.obmelio.debug.log.DpsLogCategory.FOLIO_CONTROLLER;
import static com.obmelio.debug.log.DpsLogCategory.FOLIO_VIEW;
import static com.obmelio.debug.log.DpsLogCategory.FOLIO_VIEWMODEL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.MainApplication;
import com.obmelio.R;
import com.obmelio.content.ContentFactory;
import com.obmelio.content.MediaPlaybackManager;
import com.obmelio.content.RendererFactory;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.foliomodel.SupportedOrientations;
import com.obmelio.foliomodel.parser.FolioReaderException;
import com.obmelio.foliomodel.parser.FolioXmlReader;
import com.obmelio.folioview.controller.FolioViewController;
import com.obmelio.folioview.controller.HudViewController;
import com.obmelio.folioview.controller.NavigationController;
import com.obmelio.folioview.controller.ViewControllerFactory;
import com.obmelio.folioview.gesture.FolioViewGestureDetector;
import com.obmelio.folioview.gesture.FolioViewGestureListener;
import com.obmelio.folioview.model.FolioViewModel;
import com.obmelio.folioview.view.FolioDrawerLayout;
import com.obmelio.image.BitmapFactory;
import com.obmelio.image.BitmapPool;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.operation.FolioParse;
import com.obmelio.library.operation.Operation;
import com.obmelio.library.operation.OperationFactory;
import com.obmelio.model.Article;
import com.obmelio.model.ContentImpl;
import com.obmelio.model.Folio;
import com.obmelio.model.FolioPart;
import com.obmelio.model.Orientation;
import com.obmelio.model.ScrollPosition;
import com.obmelio.pdf.PdfManager;
import com.obmelio.persistence.PersistenceManager;
import com.obmelio.signal.Signal;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.DpsActivity;
import com.obmelio.utils.ModificationKey;
import com.obmelio.utils.StorageLocation;
import com.obmelio.utils.StorageUtils;
import com.obmelio.utils.concurrent.BackgroundExecutor;
import com.obmelio.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * This is the common Activity class that is responsible for
 * managing the FolioView and the top level objects in it. Manages
 * hardware rotations, saving/restoring of state, and
 * {@link ViewControllerFactory}. {@link ViewControllerFactory} will
 * in turn generate the correct {@link FolioViewController} for the
 * {@link Folio} in hand.
 */
public class FolioActivity extends DpsActivity
{
    /**
     * Filled by the application graph in the constructor, before the framework calls any lifecycle
     * method on this instance.
     */
    @Inject NavigationController _navigationController;
    @Inject ContentFactory _contentFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject LibraryModel _libraryModel;
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject FolioViewModel _viewModel;
    @Inject RendererFactory _rendererFactory;
    @Inject BitmapFactory _bitmapFactory;
    @Inject BitmapPool _bitmapPool;
    @Inject PdfManager _pdfManager;
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @Inject PersistenceManager _persistenceManager;
    @Inject ThreadUtils _threadUtils;
    @Inject StorageUtils _storageUtils;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;
    @Inject DeviceUtils _deviceUtils;

    /**
     * Guards _folioParseOperation. onCreate and onDestroy cancel or replace it, and the parse
     * completion handler reads and clears it.
     */
    private final Object _folioParseOperationLock = new Object();

    /**
     * Null until onCreate finishes setup and null again after teardown; onCreateOptionsMenu and
     * onDestroy check it before use.
     */
    private FolioViewController _folioViewController;
    private HudViewController _hudController;
    private FolioParse _folioParseOperation;
    private MenuItem _backButton;
    /**
     * Set in onCreate when the folio allows only the orientation the device is not in. onCreate
     * then stops right after requesting the orientation, and onDestroy uses the flag to know the
     * navigation handlers were never added.
     */
    private boolean _activityNeedsRotation;
    /**
     * Root view built by the folio controller. It stays null when onCreate returns early, which
     * toggleToc checks for.
     */
    private FolioDrawerLayout _contentView;

    public FolioActivity()
    {
        _backButton = null;
        _activityNeedsRotation = false;
        _contentView = null;
        
        // Injecting here rather than in onCreate means every @Inject field is set before any
        // lifecycle callback runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        Bundle extras = getIntent().getExtras();
        Folio folio = getFolioFromExtras(extras);
        // A missing or non-viewable folio cannot be shown, so the activity closes before any
        // controller is created.
        if (folio == null || !folio.isViewable())
        {
            DpsLog.e(FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        }

        // Update the viewModel so it can be viewed from anywhere in the app
        _viewModel.setCurrentFolio(folio);
        // Registered before the orientation checks, so the storage watch also applies when
        // onCreate returns early later on; onDestroy always removes it.
        _storageChangedHandler = defineStorageChangedHandler();
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

        // Created before the orientation checks because onResume, onWindowFocusChanged and
        // toggleToc call the HUD controller without a null check.
        _hudController = _controllerFactory.createHudViewController(this, folio);
        _hudController.hideHud();

        final SupportedOrientations supported =
            _viewModel.getOrientationToRequest();

        // NONE means the folio offers no orientation that can be requested, so the activity shows
        // a message and closes.
        if (supported == SupportedOrientations.NONE)
        {
            DpsLog.toast(FOLIO_VIEW, getString(R.string.folio_cannot_be_shown));
            finish();
            return;
        }

        final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();

        // Example: a portrait-only folio opened with the device in landscape sets the flag to
        // true. A folio allowing both orientations leaves it false.
        if (supported == SupportedOrientations.PORTRAIT_ONLY)
        {
            _activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
        }
        else if (supported == SupportedOrientations.LANDSCAPE_ONLY)
        {
            _activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
        }

        // The supported orientation is requested in every case. When a rotation is needed, the
        // remaining setup is skipped in this instance.
        _deviceUtils.setRequestedOrientation(this, supported, true);

        if (_activityNeedsRotation)
        {
            return;
        }

        // Volume keys adjust media playback volume while the folio is open.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Hand the folio to the navigation controller
        _navigationController.setCurrentFolio(folio);

        // Now that we have set up the ViewModel, let's set up position saved
        // handler
        _navigationController.getNewPositionSavedSignal().add(
                _backStackSavedHandler);
        _navigationController.getNavigatedBackSignal().add(
                _navigatedBackHandler);

        // Create our FolioController and run setup and begin to create our
        // first hierarchy
        _folioViewController = _controllerFactory.createFolioController(folio,
                this);
        // The folio controller's view must be a FolioDrawerLayout, because toggleToc opens and
        // closes its left drawer.
        _contentView = (FolioDrawerLayout) _folioViewController.getView();
        setContentView(_contentView);

        // Record the orientation the folio is displayed in
        _viewModel.setCurrentOrientation(currentOrientation);

        // Kicks off the listeners that get the signals from the gesture
        // detector
        _gestureListener.setRoot(_contentView);

        // Set up the gesture listeners, this is really only needed to activate
        // the HUD showing and hiding
        _gestureListener
                .setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
                {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e)
                    {
                        // A single tap that reaches this listener first dismisses the soft
                        // keyboard and clears focus, then toggles the HUD. The tap is reported as
                        // handled only when a HUD controller exists.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        final View focus = getCurrentFocus();
                        if (focus != null)
                        {
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                            focus.clearFocus();
                        }

                        boolean result = false;
                        if (_hudController != null)
                        {
                            if (_hudController.hudIsVisible())
                            {
                                _hudController.hideHud();
                            }
                            else
                            {
                                _hudController.showHud();
                            }
                            result = true;
                        }
                        return result;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e)
                    {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e)
                    {
                        return false;
                    }
                });

        // Work out which article to parse first
        final String folioId = folio.getId();
        // Example: a folio at its beginning with 12 articles focuses index 11 when it is
        // right-bound and index 0 otherwise. A folio with a saved position focuses its saved focus
        // index.
        int indexToFocus = 0;
        if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING))
        {
            if (folio.isRightBinding())
            {
                indexToFocus = folio.getArticles().size() - 1;
            }
        }
        else
        {
            indexToFocus = folio.getScrollPosition().getFocusIndex();
        }

        // Kick off the parsing of the first article
        synchronized(_folioParseOperationLock)
        {
            // Any earlier parse is cancelled before a new one is created, so at most one operation
            // is held at a time.
            if (_folioParseOperation != null)
            {
                _folioParseOperation.cancel();
                _folioParseOperation = null;
            }

            _folioParseOperation = _operationFactory.createFolioParse(folio, indexToFocus);
            // addOnce makes the handler fire for this operation's completion only.
            _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

            DpsLog.d(FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
            try
            {
                // A DoubleStartException means this operation was already started; it is logged,
                // and the view set up above stays in place.
                _folioParseOperation.start(_executor);
            }
            catch (Operation.DoubleStartException dse)
            {
                DpsLog.e(FOLIO_VIEW, dse);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The HUD is hidden each time the activity returns to the foreground.
        _hudController.hideHud();

        // Covers an orientation change that happened while the activity was not resumed;
        // shouldRecreate has the conditions.
        if (shouldRecreate())
        {
            recreateActivity();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach the activity are handed to the shared gesture detector, and its
        // result is returned as whether the event was consumed.
        return _gestureDetector.onTouchEvent(event);
    }

    private Folio getFolioFromExtras(Bundle extras)
    {
        // Returns null when the extras are missing, when no folio can be found or read, or when
        // the reflective marking below fails. Callers treat null as a reason to finish or to
        // ignore the intent.
        Folio folio = null;

        if (null == extras)
        {
            DpsLog.e(FOLIO_CONTROLLER,
                    "Bundle extras are null. "
                            + "Arguments are required to start the"
                            + " folio activity");
        }

        else if (null != extras.getString("folioId"))
        {
            // case: folio id is given
            final String id = extras.getString("folioId");
            // With an id, the folio comes from those already known to the library model.
            folio = _libraryModel.getFolios().get(id);
        }
        else
        {
            // case: folio is at root of installed folio directory
            Object dirObj = extras.get("folio_dir");

            if (dirObj == null)
            {
                DpsLog.e(FOLIO_CONTROLLER, "Folio root directory was null");
            }
            else
            {
                // The scheme and manifest name fall back to file and Folio.xml when they are
                // absent or not strings.
                Object fileScheme = extras.get("folio_scheme");

                if (!(fileScheme instanceof String))
                {
                    fileScheme = "file";
                }

                Object metaFile = extras.get("folio_manifest");

                if (!(metaFile instanceof String))
                {
                    metaFile = "Folio.xml";
                }

                Uri folioLocation;

                if (dirObj instanceof Uri)
                {
                    folioLocation = (Uri) dirObj;
                }
                else
                {
                    final String folioDir = dirObj.toString();
                    folioLocation = Uri.parse(fileScheme + "://" + folioDir);
                }

                final Uri manifestLocation =
                    Uri.withAppendedPath(folioLocation, (String) metaFile);

                final Context context =
                    getApplicationContext();
                try
                {
                    // Opened through the content resolver, so content URIs work as well as file
                    // URIs.
                    final InputStream metaSource =
                        context.getContentResolver().
                            openInputStream(manifestLocation);
                    folio = _folioXmlReader
                            .readTopLevelFolioXml(metaSource, folioLocation);

                    try
                    {
                        // And then we set it as already installed/viewable
                        final Field involvedField =
                                ContentImpl.class.getDeclaredField("modificationKey");
                        involvedField.setAccessible(true);

                        final ModificationKey key =
                            (ModificationKey) involvedField.get(folio);

                        folio.setInstalled(key, true);
                        folio.setViewable(key, true);
                        folio.setVolumeId(key, "internal");

                        // Mark the parts as installed as well
                        for (String partId : folio.getPartsMap().keySet())
                        {
                            final FolioPart part =
                                folio.getPartsMap().get(partId);
                            part.setInstalled(key, true);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any reflection or setter failure discards the folio rather than
                        // returning one that is only partly marked.
                        DpsLog.e(FOLIO_VIEW, e);
                        folio = null;
                    }

                }
                catch (FolioReaderException e)
                {
                    // The manifest could not be read; no folio is returned.
                    folio = null;
                }
                catch (FileNotFoundException e)
                {
                    // A manifest that cannot be opened is logged and yields null; an unreadable
                    // manifest above yields null without a log entry.
                    DpsLog.e(FOLIO_VIEW, e);
                    folio = null;
                }
            }
        }

        return folio;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Full screen is applied again whenever the window regains focus while the HUD is hidden.
        if (hasFocus && !_hudController.hudIsVisible())
        {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The folio is captured in a final local, so the background task persists the folio shown
        // now even if onDestroy clears the view model before the task runs.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null)
        {
            // Persist the folio - record the current position so that it will
            // be restored to the user if they return now.
            _executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DpsLog.d(FOLIO_VIEWMODEL,
                                "Persisting folio model for folio view: id = %s",
                                folio.getId());
                        try
                        {
                            // Runs on the background executor so the database write does not block
                            // the pause; a failure is only logged.
                            folio.persist();
                        }
                        catch (SQLException ex)
                        {
                            DpsLog.e(DATABASE, ex);
                        }
                    }
                });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The folio's teardown runs only when the activity is finishing or being recreated for a
        // configuration change.
        if (this.isFinishing() ||
            this.isChangingConfigurations())
        {
            // Cancel the FolioParse operation if it exists.
            synchronized(_folioParseOperationLock)
            {
                if (_folioParseOperation != null)
                {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            if (_folioViewController != null)
            {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }
            // Releases the resources held by the shared renderer and bitmap factories, which
            // outlive this activity instance.
            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);

            // No longer the current folio
            _viewModel.setCurrentFolio(null);
            // Clearing the orientation as well means no later comparison sees the orientation of a
            // folio that is gone.
            _viewModel.setCurrentOrientation(null);
        }

        // The handlers on the singletons go with every destroyed instance. The navigation handlers
        // were added only when no rotation was pending, so they are removed under the same
        // condition.
        if(!_activityNeedsRotation)
        {
            _navigationController.getNewPositionSavedSignal().remove(
                _backStackSavedHandler);
            _navigationController.getNavigatedBackSignal().remove(
                _navigatedBackHandler);
        }
        // Removed unconditionally, matching onCreate, which adds it before any later early return;
        // when onCreate stopped at the folio check, the field is still null here.
        _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items are added while the folio controller is missing, as during a pending
        // rotation or after a failed start.
        if (_folioViewController != null)
        {
            getMenuInflater().inflate(R.menu.folio_activity, menu);
            menu.removeItem(R.id.action_about);

            // Kept so the navigation handlers can show or hide the back button later. It starts
            // visible only when there is an earlier reading position to return to.
            _backButton = menu.findItem(R.id.action_backpage);
            _backButton.setVisible(_navigationController
                    .canGoToPreviousReadingPosition());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home returns to the library, contents toggles the table of contents drawer, back
            // page returns to the last saved reading position, and about shows the folio and
            // article ids.
            case android.R.id.home:
                _navigationController.gotoLibrary();
                return true;
            case R.id.action_contents:
                toggleToc();
                return true;
            case R.id.action_backpage:
                _navigationController.goToLastSavedPosition();
                return true;
            case R.id.action_about:
                showAboutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        DpsLog.d(ACTIVITY, "%s@%s - onNewIntent()", this.getClass()
                .getSimpleName(), Integer.toHexString(this.hashCode()));

        final Bundle extras = intent.getExtras();
        final Folio folio = getFolioFromExtras(extras);

        // Reset is read from the new intent's extras; a null bundle means no reset.
        final boolean shouldReset = extras != null && extras.getBoolean("isResetActivity");
        // Recreates when the intent resolves to a different folio object than the current one, or
        // when it asks for a reset. setIntent comes first so the recreated instance reads the new
        // extras in onCreate; any other intent is ignored and the current folio stays open.
        if ((folio != null && folio != _viewModel.getCurrentFolio()) || (shouldReset))
        {
            setIntent(intent);
            recreate();
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler =
            new Signal.Handler<Operation<FolioParse.Progress>>()
            {
                @Override
                public void onDispatch(final Operation<FolioParse.Progress> parseOperation)
                {
                    // String ID of the Folio for logging.
                    String folioId = null;

                    // The id is read before clearing so the log can name the folio. If onDestroy
                    // has already cancelled and cleared the operation, the id is unknown.
                    synchronized (_folioParseOperationLock)
                    {
                        if (_folioParseOperation != null)
                        {
                            folioId = _folioParseOperation.getFolioId();
                        }

                        // The operation is done; clear it.
                        _folioParseOperation = null;
                    }

                    DpsLog.d(FOLIO_VIEW, "Lazy parse of %s completed!", (folioId == null) ? "<unknown>" : folioId);

                    // If the parse failed, report it on the UI thread.
                    final Throwable parseError = parseOperation.getThrowable();

                    // Only failures are acted on; a successful parse needs nothing further here.
                    if (parseError != null)
                    {
                        postParseError(parseError);
                    }
                }
            };

    private void postParseError(final Throwable cause)
    {
        // Posted to the UI thread so the toast and finish run there, whichever thread reported the
        // failure.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DpsLog.toast(FOLIO_VIEW, FolioActivity.this.getString(R.string.folio_cannot_be_shown));
                FolioActivity.this.finish();
            }
        });
    }

    // Shows the back page button once a reading position has been saved.
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void value)
        {
            // Make the back page button visible
            _threadUtils.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (_backButton != null && !_backButton.isVisible())
                        {
                            _backButton.setVisible(true);
                        }
                    }
                });
        }
    };

    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
    {
        @Override
        public void onDispatch(Void value)
        {
            _threadUtils.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Hides the back button once no earlier reading position remains, then
                        // restarts the HUD timer after the navigation.
                        if (_backButton != null && !_navigationController
                                .canGoToPreviousReadingPosition())
                        {
                            _backButton.setVisible(false);
                        }

                        _hudController.startHudTimer();
                    }
                });
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        DpsLog.d(ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass()
                .getSimpleName(), Integer.toHexString(this.hashCode()));
        super.onConfigurationChanged(newConfig);

        // Same check as onResume: a configuration change that leaves the device in an orientation
        // other than the one the folio was laid out in recreates the activity.
        if (shouldRecreate())
        {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // The hardware menu key toggles the table of contents instead of opening the options menu,
        // and it is always reported as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            toggleToc();
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void toggleToc()
    {
        if (_contentView != null)
        {
            if (_contentView.isDrawerOpen(Gravity.LEFT))
            {
                _contentView.closeDrawer(Gravity.LEFT);
            }
            else
            {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        // The HUD is hidden even when there is no content view to toggle.
        _hudController.hideHud();
    }

    private void showAboutDialog()
    {
        final Folio currentFolio = _viewModel.getCurrentFolio();
        if (currentFolio != null)
        {
            String dialogMessage = "Folio ID: " + currentFolio.getLocalStorageId() + "\n";
            // The article named is the one at the folio's saved focus index.
            final Article article = currentFolio.getArticles().get(currentFolio.getScrollPosition().getFocusIndex());
            dialogMessage += "Article ID: " + article.getLocalStorageId();

            // The dialog is attached to whichever activity the application reports as current,
            // which may not be this one.
            final Activity currentActivity = MainApplication.getCurrentActivity();
            if (currentActivity != null)
            {
                new AlertDialog.Builder(currentActivity).
                        setMessage(dialogMessage).
                        setPositiveButton(R.string.ok,
                                null).show();
            }
            else
            {
                DpsLog.e(ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

    private final Signal.Handler<Void> defineStorageChangedHandler()
    {
        return new Signal.Handler<Void>()
        {
            @Override
            public void onDispatch(Void value)
            {
                // When storage changes, the activity closes if the current folio's volume is gone
                // or no longer writable; with no current folio, nothing happens.
                final Folio currentFolio = _viewModel.getCurrentFolio();
                if (currentFolio != null)
                {
                    final StorageLocation storageLocation = _storageUtils.getLocation(currentFolio.getVolumeId());
                    if (storageLocation == null || !storageLocation.canWrite())
                    {
                        DpsLog.e(FOLIO_VIEW, "Storage location removed");
                        finish();
                    }
                }
            }
        };
    }

    /**
     * Held in a field so onDestroy removes the same instance that onCreate added.
     */
    private Signal.Handler<Void> _storageChangedHandler;

    /**
     * Detects whether the orientation of the displayed folio is the same
     * as the current orientation of the device.
     * @return True if both orientations match.
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation()
    {
        // Compares the orientation recorded when the folio was laid out with the device's current
        // one. After onDestroy clears the recorded value, only a null device orientation matches
        // it.
        final Orientation currentOrientation = _viewModel.getCurrentOrientation();
        final Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

        return deviceOrientation == currentOrientation;
    }

    private boolean shouldRecreate()
    {
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Recreation needs all three conditions: the keyguard is not restricting input, the screen
        // is on, and the orientations differ. Example: a rotation while unlocked with the screen
        // on recreates, while the same rotation behind the lock screen does not, and onResume
        // checks again later.
        return !isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();
    }

    private void recreateActivity()
    {
        // Posted to the UI thread instead of calling recreate directly inside the current
        // lifecycle callback.
        _threadUtils.postOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recreate();
            }
        },1, false);
    }

    private boolean isActivityPaused()
    {
        Context context = MainApplication.getAppContext();
        // Reports true while the keyguard restricts input, which is the only thing this method
        // treats as paused.
        final KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return km.inKeyguardRestrictedInputMode();
    }
}
