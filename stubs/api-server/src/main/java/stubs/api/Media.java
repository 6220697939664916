// Stand-in for the app's REST API (the co.cytero.app.BuildConfig endpoints), which can't be had:
// the small media files it serves, made in code.
package stubs.api;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Placeholder images of one colour, and an HLS stream made in code: a master playlist with video
 * renditions of two heights (grey H.264 pictures with silent MP3 sound, in MPEG-TS segments) and
 * English WebVTT subtitles that show the item's title.
 */
final class Media {

    /** Seconds of one segment. */
    static final int SEGMENT_SECONDS = 2;

    /** Heights of the video renditions, 16:9, tallest first. */
    static final int[] HEIGHTS = {720, 360};

    private static final int FRAME_RATE = 10;
    private static final long PTS_PER_SECOND = 90_000;
    private static final int PMT_PID = 0x1000;
    private static final int VIDEO_PID = 0x100;
    private static final int AUDIO_PID = 0x101;

    private static final byte[] SOUND = silentMp3(SEGMENT_SECONDS);

    private Media() {
    }

    /** A 64x36 image of one colour, as "png" or "gif". */
    static byte[] image(Color color, String format) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** "#RRGGBB" when given, else a colour made from the name, so each item keeps its own. */
    static Color color(String hex, String name) {
        if (hex != null && hex.matches("#[0-9a-fA-F]{6}")) {
            return new Color(Integer.parseInt(hex.substring(1), 16));
        }
        float hue = (name.hashCode() & 0xffff) / 65535f;
        return Color.getHSBColor(hue, 0.45f, 0.7f);
    }

    /**
     * The master playlist: one variant a height, each with the subtitles; the bandwidth is that of
     * the variant's own segments.
     */
    static String masterPlaylist() {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-INDEPENDENT-SEGMENTS\n")
                .append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",")
                .append("DEFAULT=NO,AUTOSELECT=YES,URI=\"subtitles.m3u8\"\n");
        for (int height : HEIGHTS) {
            sb.append(String.format(Locale.US, "#EXT-X-STREAM-INF:BANDWIDTH=%d,RESOLUTION=%dx%d,FRAME-RATE=%d,"
                            + "CODECS=\"avc1.42c01f,mp4a.40.34\",SUBTITLES=\"subs\",CLOSED-CAPTIONS=NONE\nvideo-%d.m3u8\n",
                    videoSegment(height, 0).length * 8L / SEGMENT_SECONDS, width(height), height, FRAME_RATE, height));
        }
        return sb.toString();
    }

    /**
     * A media playlist of segments named prefix-N.extension. On demand it lists every segment of
     * the item and ends; live it lists the last three segments by the clock, without an end, so
     * the player keeps reloading it.
     */
    static String playlist(long durationSec, boolean live, long nowMillis, String prefix, String extension) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append('\n');
        long first = live ? nowMillis / 1000 / SEGMENT_SECONDS - 3 : 0;
        long count = live ? 3 : segmentCount(durationSec);
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + count; i++) {
            sb.append(String.format(Locale.US, "#EXTINF:%d.0,\n%s-%d.%s\n", SEGMENT_SECONDS, prefix, i, extension));
        }
        if (!live) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }

    /** Segments of an item on demand (live segments are numbered by the clock). */
    static long segmentCount(long durationSec) {
        return Math.max(1, Math.min(durationSec / SEGMENT_SECONDS, 10_000));
    }

    /**
     * Segment number index of a subtitles playlist: one cue over the whole segment, the title and the
     * segment's time (from the start on demand, the time of day live), mapped onto the video's
     * timestamps.
     */
    static String subtitles(String title, long index) {
        long second = index * SEGMENT_SECONDS;
        return String.format(Locale.US, "WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:%d,LOCAL:00:00:00.000\n\n"
                        + "00:00:00.000 --> 00:00:%02d.000\n%s %02d:%02d:%02d\n",
                pts(index, 0), SEGMENT_SECONDS, title, second / 3600 % 24, second / 60 % 60, second % 60);
    }

    /**
     * Segment number index of a video rendition, as MPEG-TS: the program tables, the sound of the segment
     * in one PES packet, and one PES packet a picture, the first an IDR picture with the parameter
     * sets, the others skipping every macroblock.
     */
    static byte[] videoSegment(int height, long index) {
        int width = width(height);
        int macroblocks = ((width + 15) / 16) * ((height + 15) / 16);
        Ts ts = new Ts();
        ts.section(0, new byte[]{0x00, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID});
        ts.section(PMT_PID, new byte[]{0x02, (byte) 0xB0, 23, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                0x1B, (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                0x03, (byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID, (byte) 0xF0, 0x00});
        ts.pes(AUDIO_PID, 0xC0, pts(index, 0), SOUND);
        for (int frame = 0; frame < SEGMENT_SECONDS * FRAME_RATE; frame++) {
            ByteArrayOutputStream unit = new ByteArrayOutputStream();
            // Access unit delimiter: an I picture first, then P pictures.
            unit.writeBytes(new Bits().u(3, frame == 0 ? 0 : 1).nal(0, 9));
            if (frame == 0) {
                unit.writeBytes(sps(width, height));
                // Picture parameter set: CAVLC, one slice group, one reference, no weighted
                // prediction, QP 26, default deblocking.
                unit.writeBytes(new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0)
                        .se(0).se(0).se(0).u(3, 0).nal(3, 8));
                // IDR slice (frame_num 0, idr_pic_id 0): every macroblock I_16x16 with DC
                // prediction and nothing coded, so the picture is mid grey.
                Bits idr = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(2, 0).se(0);
                for (int i = 0; i < macroblocks; i++) {
                    idr.ue(3).ue(0).se(0).u(1, 1);
                }
                unit.writeBytes(idr.nal(3, 5));
            } else {
                // P slice referring to the picture before: all macroblocks skipped.
                unit.writeBytes(new Bits().ue(0).ue(5).ue(0).u(4, frame % 16).u(3, 0).se(0)
                        .ue(macroblocks).nal(2, 1));
            }
            ts.pes(VIDEO_PID, 0xE0, pts(index, frame * PTS_PER_SECOND / FRAME_RATE), unit.toByteArray());
        }
        return ts.out.toByteArray();
    }

    private static int width(int height) {
        return height * 16 / 9;
    }

    /** The 33-bit timestamp (90 kHz) of offset into segment number index. */
    private static long pts(long index, long offset) {
        return (index * SEGMENT_SECONDS * PTS_PER_SECOND + offset) & ((1L << 33) - 1);
    }

    /** Sequence parameter set: Constrained Baseline, level 3.1, the picture cropped to its size. */
    private static byte[] sps(int width, int height) {
        int mbWidth = (width + 15) / 16;
        int mbHeight = (height + 15) / 16;
        // profile, constraint flags, level; id; log2_max_frame_num - 4; picture order = decoding
        // order; one reference frame, no gaps; size in macroblocks; frames only, direct 8x8.
        Bits b = new Bits().u(8, 66).u(8, 0xC0).u(8, 31).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(mbWidth - 1).ue(mbHeight - 1).u(2, 3);
        boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
        b.u(1, crop ? 1 : 0);
        if (crop) {
            b.ue(0).ue((mbWidth * 16 - width) / 2).ue(0).ue((mbHeight * 16 - height) / 2);
        }
        return b.u(1, 0).nal(3, 7);
    }

    /** The bits of an H.264 NAL unit's payload, most significant first. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, long value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (int) (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        /** Exp-Golomb code of an unsigned value. */
        Bits ue(long value) {
            int length = 64 - Long.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits se(long value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        /** The payload's trailing bits, then the NAL unit with its start code and emulation prevention. */
        byte[] nal(int refIdc, int type) {
            u(1, 1);
            u((8 - count) % 8, 0);
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.writeBytes(new byte[]{0, 0, 0, 1, (byte) (refIdc << 5 | type)});
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    /** MPEG-TS packets of 188 bytes, with a continuity counter a PID. */
    private static final class Ts {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final Map<Integer, Integer> counters = new HashMap<>();

        /** A table section (from its table id) with its CRC, alone in a packet. */
        void section(int pid, byte[] section) {
            int crc = -1;
            for (byte b : section) {
                crc ^= (b & 0xFF) << 24;
                for (int k = 0; k < 8; k++) {
                    crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
                }
            }
            byte[] payload = new byte[section.length + 5];
            System.arraycopy(section, 0, payload, 1, section.length);
            for (int k = 0; k < 4; k++) {
                payload[section.length + 1 + k] = (byte) (crc >> 24 - 8 * k);
            }
            packets(pid, payload, false);
        }

        /** A PES packet with a presentation timestamp. */
        void pes(int pid, int streamId, long pts, byte[] data) {
            int length = data.length + 8 <= 0xFFFF ? data.length + 8 : 0;
            byte[] packet = new byte[data.length + 14];
            byte[] header = {0, 0, 1, (byte) streamId, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | pts >> 29 & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7),
                    (byte) (pts << 1 | 1)};
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(data, 0, packet, header.length, data.length);
            packets(pid, packet, true);
        }

        /**
         * Splits the payload into packets, the first marked as a unit start. The last one is padded by
         * adaptation-field stuffing for a PES packet, or filled with 0xFF after a section.
         */
        private void packets(int pid, byte[] payload, boolean pes) {
            for (int at = 0; at < payload.length; ) {
                int counter = counters.merge(pid, 1, Integer::sum) - 1 & 0x0F;
                int left = payload.length - at;
                int stuffing = pes && left < 184 ? 184 - left : 0;
                out.writeBytes(new byte[]{0x47, (byte) ((at == 0 ? 0x40 : 0) | pid >> 8), (byte) pid,
                        (byte) ((stuffing > 0 ? 0x30 : 0x10) | counter)});
                if (stuffing > 0) {
                    out.write(stuffing - 1);
                    if (stuffing > 1) {
                        out.write(0);
                        for (int k = 2; k < stuffing; k++) {
                            out.write(0xFF);
                        }
                    }
                }
                int n = Math.min(left, 184 - stuffing);
                out.write(payload, at, n);
                for (int k = n + stuffing; k < 184; k++) {
                    out.write(0xFF);
                }
                at += n;
            }
        }
    }

    /**
     * MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames whose side information is all
     * zero, which decode to silence. One frame lasts 1152 samples.
     */
    private static byte[] silentMp3(int seconds) {
        int frameLength = 144 * 128_000 / 44_100;
        int frames = (int) Math.ceil(seconds * 44_100 / 1152.0);
        byte[] data = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x90;
            data[at + 3] = (byte) 0xC4;
        }
        return data;
    }
}
