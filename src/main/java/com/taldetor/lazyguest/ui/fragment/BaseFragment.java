/*
 * Abstract base fragment whose subclasses map a clicked view to an action and return whether they
 * handled it.
 */
package com.taldetor.lazyguest.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	protected abstract boolean viewOnClick(View view);

}
