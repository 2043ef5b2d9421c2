package app.svg;

import com.caverock.androidsvg.SVGParseException;

import s.e.a.SVG;
import s.h.j.e.ImageDecodeOptions;
import s.h.j.i.ImageDecoder;
import s.h.j.k.CloseableImage;
import s.h.j.k.EncodedImage;
import s.h.j.k.QualityInfo;

import w.p.c.Intrinsics;

/**
 * Parses the encoded stream as SVG. Only SVGParseException is caught: it is printed and null is
 * returned. Other exceptions propagate.
 */
public final class SvgDecoder implements ImageDecoder {

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        Intrinsics.e(encodedImage, "encodedImage");
        Intrinsics.e(qualityInfo, "qualityInfo");
        Intrinsics.e(options, "options");
        try {
            SVG svg = SVG.getFromInputStream(encodedImage.x());
            Intrinsics.d(svg, "svg");
            return new SvgCloseableImage(svg);
        } catch (SVGParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
