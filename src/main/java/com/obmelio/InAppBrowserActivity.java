/*
 * Activity that shows a single InAppBrowserFragment in its container and keeps that same fragment
 * across recreation. onSaveInstanceState stores a reference to the fragment in the bundle under
 * "browser_fragment", and onCreate reads it back from that bundle. A fresh fragment is added on
 * first launch, or when no reference was saved.
 */
package com.obmelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obmelio.utils.DpsFragmentActivity;
import com.obmelio.webview.InAppBrowserFragment;

/**
 * An activity that hosts the InAppBrowserFragment
 */
public class InAppBrowserActivity extends DpsFragmentActivity
{
    private Fragment _fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_in_app_browser);
        
        if (savedInstanceState == null)
        {
            this.addFragment();
        }
        else
        {
            _fragment = this.getSupportFragmentManager().getFragment(savedInstanceState, "browser_fragment");
            if (_fragment == null)
            {
                this.addFragment();
            }
        }
    }
    
    private void addFragment()
    {
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        _fragment = new InAppBrowserFragment();
        // Retained so the browser fragment instance is kept, not rebuilt, when the activity is
        // recreated.
        _fragment.setRetainInstance(true);
        trans.add(R.id.in_app_browser_container, _fragment, "browser_fragment");
        trans.commit();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        if (_fragment != null)
        {
            this.getSupportFragmentManager().putFragment(savedInstanceState, "browser_fragment", _fragment);
        }
    }    
}
