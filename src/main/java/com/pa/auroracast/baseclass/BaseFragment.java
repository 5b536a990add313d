/*
 * Fragment base whose subclasses must supply a layout through getLayout; onAttach only calls the
 * superclass.
 */
package com.pa.auroracast.baseclass;

import android.content.Context;
import android.support.v4.app.Fragment;

@SuppressWarnings("ALL")
public abstract class BaseFragment extends Fragment {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public abstract int getLayout();

}
