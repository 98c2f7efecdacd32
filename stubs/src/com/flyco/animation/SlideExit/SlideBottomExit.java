package com.flyco.animation.SlideExit;

/**
 * Stand-in for FlycoAnimation's SlideBottomExit (not served). The app creates one and never uses it.
 */
public class SlideBottomExit {
}
