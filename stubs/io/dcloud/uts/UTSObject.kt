// Stand-in for the uni-app runtime's UTSObject, the base of objects handed between script and plug-in.
package io.dcloud.uts

open class UTSObject
