package com.mpaas.ocrbase.xnn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.mpaas.ocr.biz.manager.XnnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SupportOCRTest {

    @Test
    public void supportOCRFollowsTheDeviceAbi() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64", "arm64-v8a"});
        assertTrue(XnnManager.getInstance().supportOCR(3));
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64"});
        assertFalse(XnnManager.getInstance().supportOCR(3));
    }
}
