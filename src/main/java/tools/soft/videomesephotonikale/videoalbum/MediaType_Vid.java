/*
 * Media kinds a VideoItem can carry; the album screen requests VIDEO.
 */
package tools.soft.videomesephotonikale.videoalbum;

public enum MediaType_Vid {
    VIDEO,
    PHOTO,
    AUDIO
}
