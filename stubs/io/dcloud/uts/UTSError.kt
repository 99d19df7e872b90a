// Stand-in for the uni-app runtime's UTSError, the error that a UTS plug-in throws to script.
package io.dcloud.uts

open class UTSError(message: String) : RuntimeException(message)
