/*
 * Static helpers that each run one fragment transaction on a given FragmentManager: replacing or
 * adding a fragment in a container, or hiding or showing one. Each helper first passes its
 * arguments to Utils.checkNotNull, then commits with commit(). The change therefore happens on a
 * later main-thread pass, and it throws if the host has already saved its state.
 */
package com.meltavio.oversea.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {
    public static void replaceFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                                 @NonNull Fragment fragment, int frameId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // replace removes the fragments currently in frameId before adding the new one. Because
        // the transaction is on the back stack, pressing back restores them.
        fragmentManager.beginTransaction()
                .replace(frameId, fragment)
                .addToBackStack(null)//返回键可以返回到上一个fragment
                .commit();
    }

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // add keeps the existing fragments in the container, so the new one is drawn over them.
        fragmentManager.beginTransaction()
                .add(frameId, fragment)
                .addToBackStack(null)//返回键可以返回到上一个fragment
                .commit();
    }

    public static void addFragmentToActivityWithTag(FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId, @NonNull String fragmentTag) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // The tag lets the fragment be found later with findFragmentByTag.
        fragmentManager.beginTransaction()
                .add(frameId, fragment, fragmentTag)
                .addToBackStack(null)//返回键可以返回到上一个fragment
                .commit();
    }

    /**
     * 隐藏fragment
     */
    public static void hide(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment fragment) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // Hide and show are not put on the back stack, so the back key does not undo them. The
        // fragment stays added and keeps its state.
        fragmentManager.beginTransaction()
                .hide(fragment)
                .commit();
    }

    /**
     * 显示fragment
     */
    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment fragment) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        fragmentManager.beginTransaction()
                .show(fragment)
                .commit();
    }
}
