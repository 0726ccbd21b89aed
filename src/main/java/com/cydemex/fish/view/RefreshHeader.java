package com.cydemex.fish.view;

import android.content.Context;

/**
 * Pull-down header: the same view and refresh states as RefreshFooter.
 */
public class RefreshHeader extends RefreshFooter {

    public RefreshHeader(Context context) {
        super(context);
    }
}
