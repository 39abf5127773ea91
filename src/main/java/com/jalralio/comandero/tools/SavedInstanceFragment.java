/*
 * Keeps a Bundle in a retained, view-less fragment singleton so data can be handed across Activity
 * recreation. pushData stores data and merges successive bundles; popData hands the stored bundle
 * back once and clears it.
 */
package com.jalralio.comandero.tools;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SavedInstanceFragment extends Fragment {
    private static final String TAG = "SavedInstanceFragment";
    private static SavedInstanceFragment instance;
    private Bundle mInstanceBundle = null;

    public SavedInstanceFragment() {
        // Retaining the instance keeps this object, and its mInstanceBundle, through configuration
        // changes.
        setRetainInstance(true);
    }

    public static synchronized SavedInstanceFragment getInstance(FragmentManager fragmentManager) {
        if (instance == null) {
            Log.e("SI ESTA", "ENTRANDO EN ESA OPCION ");
            instance = new SavedInstanceFragment();
            // commitAllowingStateLoss lets the add go through even after state is saved. Later
            // calls return this same instance and do not add it to the manager passed.
            fragmentManager.beginTransaction().add(instance, SavedInstanceFragment.TAG).commitAllowingStateLoss();
        }

        return instance;
    }

    public SavedInstanceFragment pushData(Bundle bundle) {
        Log.e(TAG, "ESTO ES NULL EN PUSHDATA " + (bundle == null));
        if (mInstanceBundle == null) {
            Log.e("********", "ENTRO AL IF");
            // The first bundle is stored as given, not copied.
            mInstanceBundle = bundle;
        }
        else {
            Log.e("********", "ENTRO AL ELSE");
            // Keys already present are overwritten by the newer bundle's values.
            mInstanceBundle.putAll(bundle); //si hay mas de un bundle
        }

        return this;
    }

    public Bundle popData() {
        Bundle toReturn = mInstanceBundle;
        Log.e(TAG, "ES DIFERENTE DE null " + (toReturn == null));
        // Cleared so each pushed bundle is returned once; a second pop gives null.
        mInstanceBundle = null;
        return toReturn;
    }
}
