package uts.sdk.modules.tbsX5webview

import io.dcloud.uts.UTSObject

/*
* X5WebviewDownLoadResult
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
open class X5WebviewDownLoadResult constructor(
    var onProgressUpdate:(progress:Int) -> Unit,
    var success:(msg:String) -> Unit,
    var error:(code:Int, msg:String) -> Unit,
    var isCanLoadX5:(isCan:Boolean) -> Unit,
):UTSObject()
