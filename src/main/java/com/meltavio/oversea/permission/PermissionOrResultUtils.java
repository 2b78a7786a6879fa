/*
 * Wraps a headless RequestPermissionOrResultFragment on the host activity so that callers can
 * request a runtime permission or start an activity for a result, and get the outcome as an
 * Observable. The constructor looks up the fragment by a fixed tag and adds one only if none
 * exists, so several helpers on the same activity share one fragment. Each public call hands its
 * work to that fragment, which delivers the results.
 */
package com.meltavio.oversea.permission;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sx.rxjava.Observable;

import java.lang.ref.WeakReference;

public class PermissionOrResultUtils {

    /**
     * The tag is used both to look up and to add the fragment. If it changes, an already attached
     * fragment can no longer be found and a second one is added.
     */
    private static final String TAG = "PermissionOrResultUtils";
    private RequestPermissionOrResultFragment mFragment;
    /**
     * Only a weak reference to the activity is kept, so the helper does not keep the activity
     * alive.
     */
    private WeakReference<Activity> mActivity;

    public PermissionOrResultUtils(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mFragment = getRequestPermissionOrResultFragment();
    }

    public PermissionOrResultUtils(Fragment fragment) {
        // The fragment must already be attached, because its host activity is what gets wrapped.
        this(fragment.getActivity());
    }

    private RequestPermissionOrResultFragment getRequestPermissionOrResultFragment() {
        RequestPermissionOrResultFragment fragment = findFragment();
        if (fragment == null) {
            fragment = new RequestPermissionOrResultFragment();
            // The host must be a FragmentActivity, or this cast throws ClassCastException.
            final FragmentManager fragmentManager = ((FragmentActivity) mActivity.get()).getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where plain commit would throw.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add at once, so another helper created right after finds this fragment by
            // tag instead of adding a duplicate.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private RequestPermissionOrResultFragment findFragment() {
        return (RequestPermissionOrResultFragment) ((FragmentActivity) mActivity.get()).getSupportFragmentManager().findFragmentByTag(TAG);
    }

    public Observable<PermissionInfo> requestPermission(String permission, int requestCode) {
        return mFragment.requestPermission(permission, requestCode);
    }

    public Observable<ResultInfo> startForResult(Class<?> cls, int requestCode) {
        // The intent uses the fragment's activity as its context and targets the given class.
        Intent intent = new Intent(mFragment.getActivity(), cls);
        return mFragment.startForResult(intent, requestCode);
    }

    public Observable<ResultInfo> startForResult(Intent intent, int requestCode) {
        return mFragment.startForResult(intent, requestCode);
    }

}
