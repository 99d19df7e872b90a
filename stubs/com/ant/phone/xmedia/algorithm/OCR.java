// Stand-in for the xNN engine's OCR algorithm; see XAlgorithm.
package com.ant.phone.xmedia.algorithm;

public class OCR extends XAlgorithm {
}
