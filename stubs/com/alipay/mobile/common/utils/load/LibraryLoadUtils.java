// Stand-in for mPaaS's native library loader: loads the library if the system has it.
package com.alipay.mobile.common.utils.load;

public class LibraryLoadUtils {

    public static boolean loadLibrary(String libName, boolean ignoreError) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
