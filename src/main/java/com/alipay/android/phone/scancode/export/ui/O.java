/*
 * Maps the layout and view id this package uses onto the module's generated R values, so code here
 * refers to them through O.
 */
package com.alipay.android.phone.scancode.export.ui;

import com.velsatro.fqmsfmodule.R;

public final class O {

    public static final class layout {
        public static final int mp_scanexport_activity_scan = R.layout.mp_scanexport_activity_scan;
    }

    public static final class id {
        public static final int scan_frag_container = R.id.scan_frag_container;
    }
}
