package app.crypto.pgp.engine.spec;

/**
 * Builds the spec of a new key ring; newFormat and legacy choose the packet format (false: the
 * defaults).
 */
public final class PgpKeySpecs {
    public static final class Builder extends PgpKeyRingSpec.Builder {
        public Boolean newFormat;
        public Boolean legacy;
    }
}
