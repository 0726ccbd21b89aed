package com.cydemex.fish.view;

/**
 * Another name for IScrollDetector.
 */
public interface ScrollViewDetector extends IScrollDetector {
}
