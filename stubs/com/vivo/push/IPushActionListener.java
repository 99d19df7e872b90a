// Stand-in for the push SDK's action listener.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int i);
}
