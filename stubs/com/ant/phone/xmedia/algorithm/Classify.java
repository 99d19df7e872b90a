// Stand-in for the xNN engine's Classify algorithm; see XAlgorithm.
package com.ant.phone.xmedia.algorithm;

public class Classify extends XAlgorithm {
}
