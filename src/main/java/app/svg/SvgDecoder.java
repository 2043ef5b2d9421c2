/*
 * Parses an encoded image stream as SVG with AndroidSVG and wraps the parsed document in an
 * SvgCloseableImage, which the drawable factory later turns into a drawable.
 */
package app.svg;

import com.caverock.androidsvg.SVGParseException;

import com.caverock.androidsvg.SVG;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import kotlin.jvm.internal.Intrinsics;

public final class SvgDecoder implements ImageDecoder {

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        Intrinsics.checkNotNullParameter(encodedImage, "encodedImage");
        Intrinsics.checkNotNullParameter(qualityInfo, "qualityInfo");
        Intrinsics.checkNotNullParameter(options, "options");
        try {
            SVG svg = SVG.getFromInputStream(encodedImage.getInputStream());
            Intrinsics.checkNotNullExpressionValue(svg, "svg");
            return new SvgCloseableImage(svg);
        } catch (SVGParseException ex) {
            // A parse failure is printed and turned into a null image instead of propagating;
            // other exceptions raised while reading the stream are not caught here.
            ex.printStackTrace();
            return null;
        }
    }
}
