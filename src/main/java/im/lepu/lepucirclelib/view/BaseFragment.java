/*
 * Base fragment that gives subclasses the shared PreferenceUtil instance as pref.
 */
package im.lepu.lepucirclelib.view;

import android.support.v4.app.Fragment;

import im.lepu.lepucirclelib.util.PreferenceUtil;

public class BaseFragment extends Fragment {

    protected PreferenceUtil pref = PreferenceUtil.getInstance(getActivity());

}
