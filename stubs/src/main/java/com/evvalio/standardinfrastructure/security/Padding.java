// Replacement for the outside type com.evvalio.standardinfrastructure.security.Padding,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import java.io.Serializable;

/**
 * How data is padded before encryption under a transport key: at the front or the back, to a
 * multiple of the padding length.
 *
 * Persistent fields (an aggregate in the table of its owner, e.g. TransportKey):
 * paddingFront (boolean), paddingLength (int).
 */
public class Padding implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean paddingFront;
    private int paddingLength;

    /**
     * No-args constructor for EclipseLink.
     */
    public Padding() {
    }

    public Padding(boolean paddingFront, int paddingLength) {
        this.paddingFront = paddingFront;
        this.paddingLength = paddingLength;
    }

    public boolean getPaddingFront() {
        return paddingFront;
    }

    public int getPaddingLength() {
        return paddingLength;
    }

    public String toString() {
        return "Padding[" + (paddingFront ? "front" : "back") + ", " + paddingLength + "]";
    }
}
