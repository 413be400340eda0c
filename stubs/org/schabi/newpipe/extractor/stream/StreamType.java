// Stand-in for the stream extractor library's stream type (StreamType, an enum), as the popup
// player's caller builds it.
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    VIDEO_STREAM
}
