/*
 * Value object that RequestPermissionOrResultFragment emits for each permission request, holding
 * the request code and the arrays the platform passed back.
 */
package com.meltavio.oversea.permission;

import java.util.Arrays;

/**
 * The answer to one permission request. grantResults is empty when the permission was already
 * held and nothing was asked.
 */
public class PermissionInfo {
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    /**
     * The arrays are stored by reference, not copied, so later changes by the caller show through
     * toString and the getter.
     */
    public PermissionInfo(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" +
                "requestCode=" + requestCode +
                ", permissions=" + Arrays.toString(permissions) +
                ", grantResults=" + Arrays.toString(grantResults) +
                '}';
    }
}
