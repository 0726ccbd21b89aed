/*
 * An activity whose onCreate only calls the superclass and sets no content view.
 */
package com.cydemex.fish.channel;

import android.app.Activity;
import android.os.Bundle;

public class VideoDetailActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
