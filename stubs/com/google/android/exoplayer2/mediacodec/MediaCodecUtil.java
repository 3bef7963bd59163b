// Stand-in for ExoPlayer's MediaCodecUtil: only its exception for a failed decoder query.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
    }
}
