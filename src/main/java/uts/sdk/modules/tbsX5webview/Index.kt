/*
 * Loads the X5 kernel from a URL or a local path, and asks whether it can load, through one shared
 * TbsX5WebviewApi built from the app context when the file-level property is initialized. loadUrl
 * and loadLocal wrap an X5WebviewDownLoadResult in MyTbsX5WebviewDownLoadCallback, so library
 * events reach its four lambdas. The ByJs variants build that result from the JSON object's
 * UTSCallback fields.
 */
package uts.sdk.modules.tbsX5webview

import com.miberel.utsuniplugin.tbs.TbsX5WebviewApi

import io.dcloud.uts.UTSAndroid

/**
 * All calls here share this one instance.
 */
var tbsX5WebviewApi: TbsX5WebviewApi = TbsX5WebviewApi(UTSAndroid.getAppContext())
fun loadUrl(x5Version:Int, x5Url:String, x5WebviewDownLoadResult:X5WebviewDownLoadResult) {
    // Convert the callback to the interface required by the library.
    val callback = MyTbsX5WebviewDownLoadCallback(x5WebviewDownLoadResult)
    tbsX5WebviewApi.loadUrl(x5Version, x5Url, callback)
}
fun loadLocal(x5Version:Int, x5Path:String, x5WebviewDownLoadResult: X5WebviewDownLoadResult) {
    // Convert the callback to the interface required by the library.
    val callback = MyTbsX5WebviewDownLoadCallback(x5WebviewDownLoadResult)
    tbsX5WebviewApi.loadLocal(x5Version, x5Path, callback);
}
fun canLoadX5():String {
    // The string is passed through exactly as the library returns it.
    return tbsX5WebviewApi.canLoadX5()
}
fun loadUrlByJs(x5Version: Int, x5Url: String, x5WebviewDownLoadResult: X5WebviewDownLoadResultJSONObject) {
    // Each lambda reads the JSON object's lateinit field only when it fires, so an unassigned
    // callback throws at that moment and not here.
    val result = X5WebviewDownLoadResult(
        onProgressUpdate = { progress ->
            x5WebviewDownLoadResult.onProgressUpdate.invoke(progress)
        },
        success = { msg ->
            x5WebviewDownLoadResult.success.invoke(msg)
        },
        error = { code, msg ->
            x5WebviewDownLoadResult.error.invoke(code, msg)
        },
        isCanLoadX5 = { canLoad ->
            x5WebviewDownLoadResult.isCanLoadX5.invoke(canLoad)
        }
    )
    loadUrl(x5Version, x5Url, result)
}
fun loadLocalByJs(x5Version: Int, x5Path: String, x5WebviewDownLoadResult: X5WebviewDownLoadResultJSONObject) {
    val result = X5WebviewDownLoadResult(
        onProgressUpdate = { progress ->
            x5WebviewDownLoadResult.onProgressUpdate.invoke(progress)
        },
        success = { msg ->
            x5WebviewDownLoadResult.success.invoke(msg)
        },
        error = { code, msg ->
            x5WebviewDownLoadResult.error.invoke(code, msg)
        },
        isCanLoadX5 = { canLoad ->
            x5WebviewDownLoadResult.isCanLoadX5.invoke(canLoad)
        }
    )
    loadLocal(x5Version, x5Path, result)
}
fun canLoadX5ByJs(): String {
    return canLoadX5()
}
