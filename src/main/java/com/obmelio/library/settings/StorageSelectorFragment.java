package com.obmelio.library.settings;

import android.app.Fragment;

/** Named by the application graph only; nothing shows it yet. */
public class StorageSelectorFragment extends Fragment
{
}
