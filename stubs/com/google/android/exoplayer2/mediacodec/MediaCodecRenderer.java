// Stand-in for ExoPlayer's MediaCodecRenderer: only its exception for a decoder that could not be
// set up for a stream's format.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, Throwable cause, boolean secureDecoderRequired,
                String decoderName) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
