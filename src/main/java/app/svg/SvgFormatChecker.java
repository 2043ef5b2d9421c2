package app.svg;

import s.c.a.a.l.l;
import com.facebook.imageformat.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Detects SVG by its leading bytes. An XML header also counts as SVG, without looking at the root
 * element.
 */
public final class SvgFormatChecker implements ImageFormat.FormatChecker {

    public static final SvgFormatChecker NONE = null;
    public static final byte[][] xmlHeaders = new byte[][]{l.b("<?xml")};
    public static final byte[] svgHeader = l.b("<svg");
    public static final ImageFormat svgFormat = new ImageFormat("SVG_FORMAT", "svg");

    @Override
    public int getHeaderSize() {
        // Only svgHeader.length bytes are requested, and the xmlHeaders entries are compared
        // against that same buffer.
        return svgHeader.length;
    }

    @Override
    public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
        Intrinsics.checkNotNullParameter(headerBytes, "headerBytes");
        ImageFormat matches = null;
        // Too few bytes means null, meaning not this format.
        if (headerSize < svgHeader.length) {
            return matches;
        }
        if (l.r0(headerBytes, svgHeader, 0)) {
            return svgFormat;
        }

        for (byte[] bArr : xmlHeaders) {
            if (l.r0(headerBytes, bArr, 0)) {
                return svgFormat;
            }
        }

        return matches;
    }
}
