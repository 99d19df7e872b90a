package uts.sdk.modules.tbsX5webview

import com.miberel.utsuniplugin.tbs.TbsX5WebviewDownLoadCallback

/*
* TbsX5Webview 加载 X5内核回调类
*
* @param x5WebviewDownLoadResult X5Webview 加载 X5内核回调结果
* @see X5WebviewDownLoadResult
*
* @function onProgressUpdate 负载数据进度回调
* @param progress 负载数据进度
*
* @function success 负载数据成功回调
* @param msg 成功回调数据
*
*
* @function error 负载数据失败回调
* @param code 错误码
* @param msg 错误信息
*
*
* @function isCanLoadX5 是否可以加载X5内核回调
* @param isCan 是否可以加载X5内核
*/
open class MyTbsX5WebviewDownLoadCallback : TbsX5WebviewDownLoadCallback {
    /**
     * Always set in the constructor, so it is never read uninitialised.
     */
    lateinit var x5WebviewDownLoadResult:X5WebviewDownLoadResult

    constructor(param:X5WebviewDownLoadResult) {
        x5WebviewDownLoadResult = param
    }

    /**
     * Each override forwards its arguments unchanged to the matching lambda.
     */
    override fun onProgressUpdate(progress:Int){
        x5WebviewDownLoadResult.onProgressUpdate.invoke(progress)
    }
    override fun success(msg:String){
        x5WebviewDownLoadResult.success.invoke(msg)
    }
    override fun error(code:Int, msg: String){
        x5WebviewDownLoadResult.error.invoke(code,msg)

    }
    override fun isCanLoadX5(isCan:Boolean){
        x5WebviewDownLoadResult.isCanLoadX5.invoke(isCan)
    }
}
