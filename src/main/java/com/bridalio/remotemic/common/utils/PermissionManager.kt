/*
 * Checks and requests runtime permissions through ContextCompat, ActivityCompat and Dexter.
 * Recording audio and reading phone state count as required. Coarse location is requested together
 * with them but checked on its own. wasRequiredPermissionsDeniedBefore helps callers decide
 * whether to show a rationale before asking again.
 */
package com.bridalio.remotemic.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class PermissionManager {

    /**
     * Not part of the required check below, so a denied location still leaves the required
     * permissions satisfied.
     */
    fun isAccessCoarseLocationPermissionGranted(ctx: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True only when both RECORD_AUDIO and READ_PHONE_STATE are granted.
     */
    fun isRequiredPermissionsGranted(ctx: Context): Boolean {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for all three in one dialog flow; the results arrive only through the listener.
     */
    fun requestPermssions(activity: Activity, listener: MultiplePermissionsListener) {
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            ).withListener(listener)
            .check()
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier plain denial. It is false both
     * before the first request and after a "don't ask again" denial, so false does not mean the
     * permission was never refused.
     */
    fun wasRequiredPermissionsDeniedBefore(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
    }
}
