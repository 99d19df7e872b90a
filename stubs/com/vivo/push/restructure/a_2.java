// Stand-in for the push SDK's client state: capability flags and rejected activities as the push
// service would set them (all flags on, nothing rejected by default); takes the guide dialog requests.
package com.vivo.push.restructure;

import android.app.Activity;

import com.vivo.push.util.t;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 a = new a_2();
    private final b b = new b();
    private final c c = new c();

    public static a_2 a() {
        return a;
    }

    public b g() {
        return b;
    }

    public c f() {
        return c;
    }

    public void a(Activity activity, long j) {
        t.c("NotifyGuideDialogManage", "guide dialog requested for " + activity.getClass().getName() + ", " + j);
    }

    public static class b {
        private volatile int a = -1;

        public boolean a(int i) {
            return (a & i) != 0;
        }

        public void a(int i, boolean z) {
            a = z ? a | i : a & ~i;
        }
    }

    public static class c {
        private final Set<String> a = ConcurrentHashMap.newKeySet();

        public boolean b(Activity activity) {
            return a.contains(activity.getClass().getName());
        }

        public void a(String str, boolean z) {
            if (z) {
                a.add(str);
            } else {
                a.remove(str);
            }
        }
    }
}
