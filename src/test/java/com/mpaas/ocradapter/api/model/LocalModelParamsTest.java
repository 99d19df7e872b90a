/*
 * Checks that the XnnHandlerFactory handlers for model types 3, 4 and 5 initialise from the
 * packaged asset model. Type 5's model path must point at the unpacked file under the app's files
 * directory, and init must return 7, 6 and 5 for the failing inputs.
 */
package com.mpaas.ocradapter.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mpaas.ocrbase.xnn.XnnHandlerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalModelParamsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final XnnHandlerFactory factory = new XnnHandlerFactory();

    @Test
    public void initUnpacksTheAssetModel() {
        for (int modelType : new int[] {3, 4, 5}) {
            // A null path list makes init use the packaged model, and 0 means success.
            assertEquals(0, factory.getXnnHandler(modelType).init(context, null));
        }
        // Unpacking puts type 5's model at mp_ocr_models/common_detect/model.txt under
        // getFilesDir.
        File model = new File(context.getFilesDir(), "mp_ocr_models/common_detect/model.txt");
        assertEquals(Collections.singletonList(model.getAbsolutePath()),
                ModelParamFactory.getModelParams(5).getModelPaths(context));

        // the unzip flag is set, but a lost folder is unpacked again
        model.delete();
        // getModelPaths must notice the deleted file and unpack it again, still returning one
        // path.
        List<String> paths = ModelParamFactory.getModelParams(5).getModelPaths(context);
        assertEquals(1, paths.size());
        assertTrue(model.exists());
    }

    @Test
    public void initErrorCodes() throws Exception {
        // params classes of product modules are not packaged
        assertEquals(7, factory.getXnnHandler(0).init(context, null));
        assertEquals(7, factory.getXnnHandler(14).init(context, null));
        // This file is never created, so type 5's init fails with 6.
        File missing = new File(context.getCacheDir(), "missing.txt");
        assertEquals(6, factory.getXnnHandler(5).init(context, Collections.singletonList(missing.getPath())));
        File noRules = new File(context.getCacheDir(), "no_rules.txt");
        try (FileWriter writer = new FileWriter(noRules)) {
            // The file holds only a comment line, so it exists but has no rules, and type 3's init
            // returns 5.
            writer.write("# label lumaMin lumaMax\n");
        }
        assertEquals(5, factory.getXnnHandler(3).init(context, Collections.singletonList(noRules.getPath())));
    }
}
