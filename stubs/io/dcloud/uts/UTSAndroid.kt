// Stand-in for the uni-app runtime's UTSAndroid: the app context that the runtime knows.
package io.dcloud.uts

import android.app.ActivityThread
import android.content.Context

object UTSAndroid {
    fun getAppContext(): Context? {
        return ActivityThread.currentApplication()?.applicationContext
    }
}
