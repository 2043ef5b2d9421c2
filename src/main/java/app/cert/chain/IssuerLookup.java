package app.cert.chain;

import java.security.cert.X509Certificate;

/** Finds the certificate that issued a given one, or null. */
public interface IssuerLookup {
    X509Certificate findIssuer(X509Certificate certificate);
}
