/*
 * Checks that Appodeal.requestAndroidMPermissions asks the system only for permissions whose
 * checks are enabled, and passes each answer to its own callback. askedPermissions reads the
 * permission names from the activity's next started-for-result intent. The first test answers
 * through the fragment tagged appodeal_permissions. The After method turns both static checks back
 * on, since a test may turn them off.
 */
package com.appodeal.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.appodeal.ads.utils.PermissionsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends FacadeTestBase {

    @After
    public void enableChecks() {
        PermissionsHelper.locationCheckEnabled = true;
        PermissionsHelper.writeExternalStorageCheckEnabled = true;
    }

    /** The permissions of the system's permission request that the activity started. */
    private String[] askedPermissions() {
        // getNextStartedActivityForResult takes the intent off Robolectric's queue, so each test
        // can read it only once.
        return shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    @Test
    public void eachPermissionAnswerReachesItsCallback() {
        final List<String> answers = new ArrayList<>();
        Appodeal.requestAndroidMPermissions(activity, new PermissionsHelper.AppodealPermissionCallbacks() {
            @Override
            public void onWriteExternalStorageResult(boolean granted) {
                answers.add("storage " + granted);
            }

            @Override
            public void onLocationResult(boolean granted) {
                answers.add("location " + granted);
            }
        });
        String[] asked = askedPermissions();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        // Request code 1, with storage denied and location granted; the results match the asked
        // names by position.
        activity.getFragmentManager().findFragmentByTag("appodeal_permissions").onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Storage is reported before location, each with its own grant flag.
        assertEquals("[storage false, location true]", answers.toString());
    }

    @Test
    public void disabledChecksAreNotAsked() {
        Appodeal.disableLocationPermissionCheck();
        // A null callback is accepted; with the location check off, only write storage is asked.
        Appodeal.requestAndroidMPermissions(activity, null);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, askedPermissions());
    }
}
