// Stand-in for the uni-app runtime's UTSJSONObject, a script object literal handed to a plug-in.
package io.dcloud.uts

/**
 * This stub holds no keys or values, unlike the runtime's UTSJSONObject.
 */
open class UTSJSONObject : UTSObject()
