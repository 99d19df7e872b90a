// Stand-in for the uni-app runtime's UTSCallback: a script function; invoke hands the arguments to the script side.
package io.dcloud.uts

abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?): Any?
}
