/*
 * Sets the device's supported ABIs through ShadowBuild and expects supportOCR(3) to be true when
 * arm64-v8a is listed and false with x86_64 alone.
 */
package com.mpaas.ocrbase.xnn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mpaas.ocr.biz.manager.XnnManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SupportOCRTest {

    @Test
    public void supportOCRFollowsTheDeviceAbi() {
        // Robolectric resets shadow state between tests, so these ABI lists do not carry over.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64", "arm64-v8a"});
        assertTrue(XnnManager.getInstance().supportOCR(3));
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        assertFalse(XnnManager.getInstance().supportOCR(3));
    }
}
