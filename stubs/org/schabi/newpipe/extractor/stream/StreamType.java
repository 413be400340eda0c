// Stand-in for NewPipe Extractor's stream type (StreamType, an enum), as the popup player's caller
// builds it.
package org.schabi.newpipe.extractor.stream;

/**
 * Only VIDEO_STREAM exists here, unlike the library's fuller enum.
 */
public enum StreamType {
    VIDEO_STREAM
}
