package uts.sdk.modules.tbsX5webview

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/*
* X5WebviewDownLoadResultJSONObject
* X5 Web 视图下载结果
*
* 用于接收下载 X5内核触发的回调
*
* 回调的结果:
*
* onProgressUpdate:负载数据进度回调
* success:负载数据成功回调
* error:负载数据失败回调
* isCanLoadX5:是否可以加载X5内核回调
*/
open class X5WebviewDownLoadResultJSONObject : UTSJSONObject() {
    /**
     * Reading any of these callbacks before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onProgressUpdate:UTSCallback
    lateinit var success:UTSCallback
    lateinit var error:UTSCallback
    lateinit var isCanLoadX5:UTSCallback
   
}
