package com.zenrotix.n3d.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.unity3d.player.UnityPlayer;
import com.zenrotix.n3d.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {
    ActivityController<UnityMainActivity> controller;

    UnityMainActivity start(int policyButton) {
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(policyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void agreeingStartsUnityAndTheSdk_disagreeingFinishes() {
        UnityMainActivity activity = start(AlertDialog.BUTTON_POSITIVE);
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertEquals(1, ShadowLog.getLogsForTag("MiCommplatform").stream().filter(l -> l.msg.startsWith("onUserAgreed")).count());
        assertEquals(MdidSdkHelper.OAID, DeviceInfo.GetOAID(activity));
        controller.destroy();

        assertTrue(start(AlertDialog.BUTTON_NEGATIVE).isFinishing());
    }
}
