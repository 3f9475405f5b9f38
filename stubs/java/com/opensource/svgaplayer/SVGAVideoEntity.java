// Stand-in for SVGAPlayer-Android's SVGAVideoEntity: the frame rate and frame count parsed from SVGA bytes (2.x: zlib-deflated protobuf MovieEntity; 1.x: zip with movie.binary or movie.spec); images and sprites are not kept.
package com.opensource.svgaplayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * SVGAPlayer's entity also holds videoSize from the viewBox; this one does not, so params fields 1
 * and 2 (fixed32 floats) are read and dropped.
 */
public class SVGAVideoEntity {
    private int fps = 20;
    private int frames;

    private SVGAVideoEntity() {
    }

    /** Parses an SVGA file; IOException when the bytes are no SVGA movie. */
    static SVGAVideoEntity parse(byte[] data) throws IOException {
        SVGAVideoEntity movie = new SVGAVideoEntity();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    files.put(e.getName(), readAll(zip));
                }
            }
            if (files.containsKey("movie.binary")) {
                movie.readMovie(files.get("movie.binary"));
            } else if (files.containsKey("movie.spec")) {
                movie.readSpec(new String(files.get("movie.spec"), StandardCharsets.UTF_8));
            } else {
                throw new IOException("zip without movie.binary or movie.spec");
            }
        } else {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new IOException("truncated SVGA data");
                    }
                    out.write(buf, 0, n);
                }
            } catch (DataFormatException e) {
                throw new IOException("not an SVGA file", e);
            } finally {
                inflater.end();
            }
            movie.readMovie(out.toByteArray());
        }
        if (movie.frames <= 0 || movie.fps <= 0) {
            throw new IOException("SVGA movie without frames");
        }
        return movie;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** MovieEntity: field 2 is params {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}. */
    private void readMovie(byte[] bytes) throws IOException {
        // SVGAPlayer decodes MovieEntity with Wire-generated classes; this stub walks the wire
        // format by hand, keeping only the params' fps and frames varints.
        Proto movie = new Proto(bytes);
        while (movie.next()) {
            if (movie.field == 2 && movie.wire == 2) {
                Proto params = new Proto(movie.bytes());
                while (params.next()) {
                    if (params.field == 3 && params.wire == 0) {
                        fps = (int) params.value;
                    } else if (params.field == 4 && params.wire == 0) {
                        frames = (int) params.value;
                    } else {
                        params.skip();
                    }
                }
            } else {
                movie.skip();
            }
        }
    }

    /** 1.x movie.spec: {ver, movie {viewBox, fps, frames}, images, sprites}. */
    private void readSpec(String spec) throws IOException {
        try {
            JSONObject movie = new JSONObject(spec).getJSONObject("movie");
            fps = movie.optInt("fps", 20);
            frames = movie.optInt("frames", 0);
        } catch (JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** A reader of protobuf's wire format: next() reads a field's tag and, for varints and fixed ones, its value. */
    private static final class Proto {
        private final byte[] b;
        private int pos;
        int field;
        int wire;
        long value;

        Proto(byte[] b) {
            this.b = b;
        }

        boolean next() throws IOException {
            if (pos >= b.length) {
                return false;
            }
            long tag = varint();
            field = (int) (tag >>> 3);
            wire = (int) (tag & 7);
            if (wire == 0) {
                value = varint();
            } else if (wire == 5) {
                value = fixed(4);
            } else if (wire == 1) {
                value = fixed(8);
            } else if (wire != 2) {
                throw new IOException("unknown wire type " + wire);
            }
            return true;
        }

        /** The bytes of a length-delimited field. */
        byte[] bytes() throws IOException {
            int n = (int) varint();
            if (n < 0 || pos + n > b.length) {
                throw new IOException("field past the end");
            }
            byte[] out = new byte[n];
            System.arraycopy(b, pos, out, 0, n);
            pos += n;
            return out;
        }

        void skip() throws IOException {
            if (wire == 2) {
                bytes();
            }
        }

        private long varint() throws IOException {
            long v = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= b.length) {
                    throw new IOException("varint past the end");
                }
                byte x = b[pos++];
                v |= (long) (x & 0x7f) << shift;
                if ((x & 0x80) == 0) {
                    return v;
                }
            }
            throw new IOException("bad varint");
        }

        private long fixed(int n) throws IOException {
            if (pos + n > b.length) {
                throw new IOException("fixed past the end");
            }
            long v = 0;
            for (int i = 0; i < n; i++) {
                v |= (long) (b[pos++] & 0xff) << (8 * i);
            }
            return v;
        }
    }
}
