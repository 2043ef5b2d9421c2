/*
 * Checks that SvgFormatChecker claims a header as its svg format from its leading bytes, and only
 * when it is given at least getHeaderSize bytes.
 */
package app.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Images shown through Fresco are sent to the SVG decoder by their first bytes. */
public class SvgFormatCheckerTest {
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void anSvgOrXmlHeaderIsSvgAndOtherOrShortHeadersAreNot() {
        SvgFormatChecker checker = new SvgFormatChecker();
        byte[] svg = bytes("<svg xmlns");
        byte[] xml = bytes("<?xml version");
        byte[] png = new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0d, 0x0a};

        assertEquals(SvgFormatChecker.svgFormat, checker.determineFormat(svg, checker.getHeaderSize()));
        assertEquals(SvgFormatChecker.svgFormat, checker.determineFormat(xml, checker.getHeaderSize()));
        assertNull(checker.determineFormat(png, checker.getHeaderSize()));
        // The same svg bytes with a length one below getHeaderSize give null, so a header that is
        // too short is not claimed.
        assertNull(checker.determineFormat(svg, checker.getHeaderSize() - 1));
    }
}
