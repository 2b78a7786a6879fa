/*
 * Each call returns a cold Observable. Subscribing parks the emitter in a map keyed by request
 * code and starts the platform request, and the matching platform callback later removes the
 * emitter and emits. A permission that is already held is answered at once with no prompt. The
 * fragment must be attached when it is subscribed, because requireContext and requestPermissions
 * need a host.
 */
package com.meltavio.oversea.permission;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sx.rxjava.Observable;
import com.sx.rxjava.ObservableEmitter;
import com.sx.rxjava.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * A fragment without a view that asks for a permission or starts an activity for a result and
 * hands the answer to the subscriber: one item, then completion.
 */
public class RequestPermissionOrResultFragment extends Fragment {

    /**
     * Keyed by request code; subscribing again with the same code replaces the earlier entry.
     */
    private final HashMap<Integer, ObservableEmitter<PermissionInfo>> mPermissionEmitters = new HashMap<>();
    private final HashMap<Integer, ObservableEmitter<ResultInfo>> mResultEmitters = new HashMap<>();

    public Observable<PermissionInfo> requestPermission(final String permission, final int requestCode) {
        return Observable.create(new ObservableOnSubscribe<PermissionInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PermissionInfo> emitter) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    // The empty grantResults marks this shortcut, where no system dialog is shown.
                    emitter.onNext(new PermissionInfo(requestCode, new String[]{permission}, new int[0]));
                    emitter.onComplete();
                    return;
                }
                mPermissionEmitters.put(requestCode, emitter);
                requestPermissions(new String[]{permission}, requestCode);
            }
        });
    }

    public Observable<ResultInfo> startForResult(final Intent intent, final int requestCode) {
        return Observable.create(new ObservableOnSubscribe<ResultInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ResultInfo> emitter) {
                mResultEmitters.put(requestCode, emitter);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // remove both fetches and clears the entry, so each emitter gets one item; codes with no
        // waiting emitter are ignored.
        ObservableEmitter<PermissionInfo> emitter = mPermissionEmitters.remove(requestCode);
        if (emitter != null) {
            emitter.onNext(new PermissionInfo(requestCode, permissions, grantResults));
            emitter.onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObservableEmitter<ResultInfo> emitter = mResultEmitters.remove(requestCode);
        if (emitter != null) {
            // resultCode is passed on as the platform gives it, such as Activity.RESULT_OK or
            // RESULT_CANCELED, and data may be null.
            emitter.onNext(new ResultInfo(requestCode, resultCode, data));
            emitter.onComplete();
        }
    }
}
