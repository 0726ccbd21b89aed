/*
 * Base activity that keeps itself as mContext for subclasses and lets the action bar's home button
 * close the screen.
 */
package com.cydemex.fish.app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

public class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Subclasses enable the action bar's up button; it leaves the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other item ids are left to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }
}
