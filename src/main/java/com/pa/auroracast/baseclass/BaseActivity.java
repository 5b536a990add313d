package com.pa.auroracast.baseclass;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain screens. Each screen names its layout and sets it itself in onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract @LayoutRes int getLayoutResId();
}
