/*
 * Empty support-library Fragment subclass serving as a common base type.
 */
package com.cydemex.fish.app.common;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
