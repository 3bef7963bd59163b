// Stand-in for ExoPlayer's Util: inferContentType, the stream type told by a URL's ending:
// 0 DASH (.mpd), 1 SmoothStreaming (.ism), 2 HLS (.m3u8), 3 other.
package com.google.android.exoplayer2.util;

import java.util.Locale;

public final class Util {

    private Util() {
    }

    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        } else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }
}
