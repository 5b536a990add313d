/*
 * Activity base that applies the stored language to each new context and recreates the screen if
 * that language changed while the activity was stopped. onCreate records the language, and
 * onRestart compares it with LocaleHelper's current value. Subclasses supply the fragment manager,
 * the layout and the main fragment.
 */
package com.pa.auroracast.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.pa.auroracast.helper.LocaleHelper;

@SuppressWarnings("ALL")
public abstract class BaseHomeActivity extends AppCompatActivity {

    private String language;

    @Override
    protected void attachBaseContext(Context context) {
        // This runs before onCreate, so a recreated activity starts from the context LocaleHelper
        // returns for the current language.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    public abstract  FragmentManager getBaseFragmentManager() ;

    public @LayoutRes
    abstract int getLayoutResId();
    public abstract Fragment getFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = LocaleHelper.getLanguage(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // TextUtils.equals treats two nulls as equal, so a language missing on both sides does not
        // trigger a recreate.
        if (!TextUtils.equals(language, LocaleHelper.getLanguage(this))) {
            FragmentManager fragmentManager = getBaseFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // getFragment is called twice here, so it should return the same instance each time.
            if (getFragment() != null) {
                transaction.remove(getFragment());
            }
            recreate();
        }

    }
}
