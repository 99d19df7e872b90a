package com.mpaas.ocradapter.api.model;

/**
 * Where a model packaged in assets lives: the zip in assets, the folder it unpacks to and the model
 * folder inside the zip.
 */
public interface LocalModelInfo {

    String getAssetModelFileName();

    /**
     * A relative path. LocalModelManager.getModelFilePath resolves it under the app's files dir.
     */
    String getModelDestDir();

    String getModelDirName();

    String getModelVersion();
}
