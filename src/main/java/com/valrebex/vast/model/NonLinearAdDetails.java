/*
 * Holds non-linear ad attributes as package-private strings without accessors; only same-package
 * code reaches them.
 */
package com.valrebex.vast.model;

public class NonLinearAdDetails {

    String id;

    String width;

    String height;

    String expandedWidth;

    String expandedHeight;

    String scalable;

    String maintainAspectRatio;

    String apiFramework;

    String clickThrough;

    String staticResource;

    String iFrameResource;
}
