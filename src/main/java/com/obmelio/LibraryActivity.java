/*
 * Main library activity that hosts either the HTML library fragment or the native one, depending
 * on whether the HTML library assets are available. It keeps the sign-out menu item in step with
 * the sign-in state of the shared LibraryModel. onCreate registers a listener on the model's
 * changed signal, onDestroy removes it, and onResume asks the model to refresh. Sign-in requests
 * go to the library fragment when it handles them itself and otherwise to the model, with a
 * deferred retry when the model is busy.
 */
package com.obmelio;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obmelio.auth.AuthProgressDialogFactory;
import com.obmelio.auth.AuthenticationFragment;
import com.obmelio.auth.AuthenticationHandlerFactory;
import com.obmelio.auth.ISignInHandler;
import com.obmelio.configuration.SettingsService;
import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.library.model.LibraryModel;
import com.obmelio.library.operation.SignIn;
import com.obmelio.model.PropertyChange;
import com.obmelio.purchasing.PurchasingActivity;
import com.obmelio.signal.Signal;
import com.obmelio.utils.AssetUtils;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.ExternalIntentHandler;
import com.obmelio.utils.NetworkUtils;

import java.util.List;

import javax.inject.Inject;

public class LibraryActivity extends PurchasingActivity implements ISignInHandler
{
    
    @Inject
    AssetUtils _assetUtils;
    
    @Inject
    AuthProgressDialogFactory _authProgressDialogFactory;
    
    @Inject
    AuthenticationHandlerFactory _authenticationHandlerFactory;
    
    @Inject
    DeviceUtils _deviceUtils;
    
    @Inject
    ExternalIntentHandler _externalIntentHandler;
    
    @Inject
    LibraryModel _libraryModel;
    
    @Inject
    NetworkUtils _networkUtils;
    
    @Inject
    SettingsService _settingsService;
    
    // Shows or hides the sign-out item when the sign-in state changes.
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _modelChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes)
        {
            for (PropertyChange<LibraryModel> change : changes)
            {
                // Only the isSignedIn property affects the menu, and each matching change in a
                // batch posts one invalidation.
                if (change.getPropertyName().equals("isSignedIn"))
                {
                    // The thread that dispatches the signal is not fixed here, so the menu rebuild
                    // is posted to the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            invalidateOptionsMenu();
                        }
                    });
                }
            }
        }
    };
    
    /**
     * Constructor
     */
    public LibraryActivity()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Continues when this activity is the task root or the launching intent lacks
        // FLAG_ACTIVITY_NEW_TASK; masking the flags and comparing the result with the flag itself
        // tests that one bit. A launch with that flag into a task where this is not the root
        // activity ends in finish instead.
        if (this.isTaskRoot() || (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != Intent.FLAG_ACTIVITY_NEW_TASK)
        {
            _deviceUtils.setOrientationFromManifestLock(this);
            
            super.setContentView(R.layout.activity_library);
            
            final FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
            // On recreation the framework has already restored the fragment under this tag, so it
            // is reused instead of creating a second one, and the replace below keeps that same
            // instance.
            Fragment libraryFragment = this.getFragmentManager().findFragmentByTag("libraryFragmentTag");
            
            if (libraryFragment == null)
            {
                if (this.isHTMLLibraryEnabled())
                {
                    libraryFragment = new HtmlLibraryFragment();
                }
                else
                {
                    libraryFragment = new NativeLibraryFragment();
                }
            }
            
            fragmentTransaction.replace(R.id.library_container, libraryFragment, "libraryFragmentTag");
            
            fragmentTransaction.commit();
            _libraryModel.getChangedSignal().add(_modelChangedHandler);
        }
        else
        {
            DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
            this.finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetch the current folio list for either library; this does nothing while another library change runs.
        _libraryModel.update();
    }
    
    @Override
    protected void onDestroy()
    {
        _libraryModel.getChangedSignal().remove(_modelChangedHandler);
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.library_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Visibility is read from the model each time the menu is prepared, which the signal
        // handler triggers through invalidateOptionsMenu.
        menu.findItem(R.id.action_sign_out).setVisible(_libraryModel.isSignedIn());
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_sign_out)
        {
            _libraryModel.signOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void showAuthentication()
    {
        // The tag check keeps a second dialog from opening; executing pending transactions at once
        // registers the tag now, so an immediate repeat call sees it.
        if (this.getFragmentManager().findFragmentByTag("authDialog") == null)
        {
            final AuthenticationFragment dialog = new AuthenticationFragment();
            dialog.show(this.getFragmentManager(), "authDialog");
            this.getFragmentManager().executePendingTransactions();
        }
    }
    
    public boolean shouldDisableNativeAlert()
    {
        // True exactly when the HTML library is in use, matching the fragment choice made in
        // onCreate.
        return this.isHTMLLibraryEnabled();
    }
    
    private boolean isHTMLLibraryEnabled()
    {
        return _assetUtils.isHtmlLibraryAvailable();
    }
    
    @Override
    public SignIn signIn(final String username, final String password)
    {
        SignIn operation;
        final Fragment libraryFragment = this.getFragmentManager().findFragmentByTag("libraryFragmentTag");
        // A library fragment that implements ISignInHandler takes the request itself; otherwise
        // the model signs in directly.
        if (libraryFragment instanceof ISignInHandler)
        {
            operation = ((ISignInHandler) libraryFragment).signIn(username, password);
        }
        else
        {
            operation = _libraryModel.signIn(username, password);
        }
        
        // The null operation is still returned to the caller. The retry repeats this whole method,
        // so it may again find the model busy and wait once more.
        if (operation == null)
        {
            // Another state-changing operation is in progress; retry
            // once it has been removed.
            _libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler()
            {
                @Override
                public void onDispatch(Object removedOperation)
                {
                    LibraryActivity.this.signIn(username, password);
                }
            });
        }
        
        return operation;
    }
}
