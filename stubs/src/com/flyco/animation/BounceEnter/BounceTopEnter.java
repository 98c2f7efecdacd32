package com.flyco.animation.BounceEnter;

/**
 * Stand-in for FlycoAnimation's BounceTopEnter (not served). The app creates one and never uses it.
 */
public class BounceTopEnter {
}
