/*
 * Gives fragments a fixed setup path: onCreateView inflates the layout, calls init with the root
 * view and installs a key listener that turns a released back key into onBack. Back handling
 * depends on the root view holding focus, which getFocus restores on every onResume. A global
 * layout listener on the activity's decor view tracks the keyboard state and calls
 * keyboardPopsDown when the keyboard goes away. The listener is added in onCreateView and removed
 * in onDestroyView, so the two calls always come in pairs.
 */
package com.meltavio.oversea.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() and hands the view to init. The back key reaches the fragment through its
 * root view, which holds the focus; once the soft keyboard goes away, keyboardPopsDown is called.
 */
public abstract class BaseFragment extends Fragment {
    private View mRootView;
    /**
     * The keyboard state seen at the last layout pass; comparing against it is what turns a
     * hidden-after-shown change into one callback.
     */
    private boolean mKeyboardShown;

    /**
     * A bottom inset of more than a quarter of the window's height counts as the soft keyboard
     * showing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View decorView = getActivity().getWindow().getDecorView();
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int height = decorView.getHeight();
            // For a window 2000 px high, a visible bottom of 1200 leaves 800 > 500, so the
            // keyboard counts as shown; a bottom of 1950 leaves 50, so it counts as hidden.
            boolean shown = height - visible.bottom > height / 4;
            // Fires only on the shown-to-hidden change, not on every layout pass while the
            // keyboard is hidden.
            if (mKeyboardShown && !shown) {
                keyboardPopsDown();
            }
            mKeyboardShown = shown;
        }
    };

    public abstract int getLayoutId();

    public abstract void init(View view);

    /**
     * Called when the back key is released while the root view has the focus.
     */
    public abstract void onBack();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        init(mRootView);
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBack();
                }
                // Returns true on both the down and the up event, so the back key never goes past
                // this view, while onBack runs once, on release.
                return true;
            }
        });
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume because another view may have taken the focus, and the back key
        // reaches onBack only while the root view is focused.
        getFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
    }

    /**
     * Called when the soft keyboard goes away.
     */
    protected void keyboardPopsDown() {
    }

    /**
     * Gives the root view the focus, so that the back key reaches onBack.
     */
    protected void getFocus() {
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
    }
}
