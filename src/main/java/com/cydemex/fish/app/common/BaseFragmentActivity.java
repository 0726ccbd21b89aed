/*
 * Support-library counterpart of BaseActivity that stores itself as mContext in onCreate, so
 * subclasses can use the field from then on.
 */
package com.cydemex.fish.app.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
