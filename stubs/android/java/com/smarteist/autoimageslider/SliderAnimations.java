/*
 * Stand-in for the image slider library, which can't be had here. The stand-in changes slides
 * without a transition, so the animation is accepted and not used.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    DEPTHTRANSFORMATION
}
