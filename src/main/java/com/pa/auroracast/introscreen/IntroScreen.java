package com.pa.auroracast.introscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pa.auroracast.R;
import com.pa.auroracast.ui.HomeActivity;

/**
 * The short introduction shown once, after the first agreement; its button opens the home screen.
 */
public class IntroScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_done).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
