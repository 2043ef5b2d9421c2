/*
 * Recognises SVG data from its first bytes. Data starting with an svg tag or an XML declaration is
 * reported as the custom SVG format, and anything else as no match.
 */
package app.svg;

import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imageformat.ImageFormat;

import kotlin.jvm.internal.Intrinsics;

public final class SvgFormatChecker implements ImageFormat.FormatChecker {

    public static final SvgFormatChecker NONE = null;
    public static final byte[][] xmlHeaders = new byte[][]{ImageFormatCheckerUtils.asciiBytes("<?xml")};
    public static final byte[] svgHeader = ImageFormatCheckerUtils.asciiBytes("<svg");
    public static final ImageFormat svgFormat = new ImageFormat("SVG_FORMAT", "svg");

    @Override
    public int getHeaderSize() {
        // Four bytes, the length of the svg tag prefix.
        return svgHeader.length;
    }

    @Override
    public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
        Intrinsics.checkNotNullParameter(headerBytes, "headerBytes");
        ImageFormat matches = null;
        // A header too short to hold the svg tag can't match, so null tells the pipeline that this
        // checker found nothing.
        if (headerSize < svgHeader.length) {
            return matches;
        }
        if (ImageFormatCheckerUtils.startsWithPattern(headerBytes, svgHeader)) {
            return svgFormat;
        }

        // This claims any XML document, not only SVG.
        for (byte[] bArr : xmlHeaders) {
            if (ImageFormatCheckerUtils.startsWithPattern(headerBytes, bArr)) {
                return svgFormat;
            }
        }

        return matches;
    }
}
