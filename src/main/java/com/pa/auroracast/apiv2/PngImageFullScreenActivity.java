/*
 * Shows one image full screen. On back or cancel it returns to HomeActivity on the tab the image
 * came from. The intent must carry IMAGE_PATH and TAB_TITLE extras. A TAB_TITLE of "2" selects tab
 * two, and any other value selects tab four, both for the AppPrefs flag set in onCreate and for
 * the tab chosen in onBackPressed.
 */
package com.pa.auroracast.apiv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.ui.HomeActivity;
import com.pa.auroracast.util.AppPrefs;
import com.pa.auroracast.util.Utils;

public class PngImageFullScreenActivity extends AppCompatActivity {
    private String tabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_image_full_screen);
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        String url = args.getString("IMAGE_PATH");
        tabTitle = args.getString("TAB_TITLE");
        AppPrefs appPrefs = new AppPrefs(this);
        // Sets the AppPrefs cache flag for the originating tab before that tab is shown again.
        if (tabTitle.equals("2"))
            appPrefs.setLoadFromCacheTabTwo(true);
        else
            appPrefs.setLoadFromCacheTabFour(true);
        ImageView fullPngImage = findViewById(R.id.fullPngImage),
                cancel = findViewById(R.id.cancel);
        TextView textViewError = findViewById(R.id.fullPngImageError);
        Utils.loadImage(PngImageFullScreenActivity.this, url, appPrefs.getImageTimeStamp(), fullPngImage, 0, 0, textViewError);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PngImageFullScreenActivity.this, HomeActivity.class);

        if (tabTitle.equals("2"))
            intent.putExtra("TAB_SELECTED", 2);
        else
            intent.putExtra("TAB_SELECTED", 4);
        startActivity(intent);
        // Finishing after starting HomeActivity keeps this screen off the back stack in place of
        // the default back behaviour.
        finish();
    }
}
