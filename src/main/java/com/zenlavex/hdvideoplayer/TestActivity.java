/*
 * Minimal activity that shows the test layout and sets up its toolbar through ToolbarUtils.
 */
package com.zenlavex.hdvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.hdvideoplayer.latestvideo.R;
import com.zenlavex.hdvideoplayer.Utils.ToolbarUtils;

public class TestActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * The layout is inflated first because findViewById returns null until setContentView has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayout);
        toolbar = findViewById(R.id.demo_pager_toolbar);
        ToolbarUtils.setupToolbar(toolbar);
    }
}
