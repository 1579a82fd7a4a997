package com.jalvirex.adf.activitys;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 */
@Deprecated
public abstract class BasicFragment extends Fragment {

}
