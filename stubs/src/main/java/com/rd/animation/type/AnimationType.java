// Stand-in for PageIndicatorView's animation types (com.romandanylyk:pageindicatorview).
package com.rd.animation.type;

/**
 * How the selected dot moves between pages; the stand-in draws every type the same way.
 */
public enum AnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
