// Stand-in for the xNN engine's CommonCV algorithm; see XAlgorithm.
package com.ant.phone.xmedia.algorithm;

public class CommonCV extends XAlgorithm {
}
