// Stand-in for the xNN engine's Detect algorithm; see XAlgorithm.
package com.ant.phone.xmedia.algorithm;

public class Detect extends XAlgorithm {
}
