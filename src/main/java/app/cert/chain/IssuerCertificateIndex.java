/*
 * Groups CA certificates by subject name so the issuer of a given certificate can be found. The
 * constructor fills the map once, and findIssuer looks up the certificate's issuer name and
 * returns the first certificate under that name whose public key verifies the certificate's
 * signature. Equality and hash code depend only on the map contents.
 */
package app.cert.chain;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Индекс CA-сертификатов по субъекту для поиска издателя сертификата.
 */
public final class IssuerCertificateIndex implements IssuerLookup {
  public final Map<X500Principal, Set<X509Certificate>> certsBySubject;

  /**
   * Certificates that share a subject go into one insertion-ordered set, so lookup tries them in
   * the order given, and an equal certificate passed twice is kept once.
   */
  public IssuerCertificateIndex(X509Certificate... caCerts) {
    Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
    for (X509Certificate caCert : caCerts) {
      X500Principal subject = caCert.getSubjectX500Principal();
      Set<X509Certificate> certs = map.get(subject);
      if (certs == null) {
        certs = new LinkedHashSet<>();
        map.put(subject, certs);
      }
      certs.add(caCert);
    }
    this.certsBySubject = map;
  }

  @Override
  public X509Certificate findIssuer(X509Certificate cert) {
    X500Principal issuer = cert.getIssuerX500Principal();
    Set<X509Certificate> issuerCerts = certsBySubject.get(issuer);
    if (issuerCerts == null) {
      return null;
    }
    // Первый сертификат издателя, чьим ключом проверяется подпись
    for (X509Certificate candidate : issuerCerts) {
      // verify throws on a key mismatch or a bad signature; any exception moves on to the next
      // candidate, and null is returned when none verifies.
      try {
        cert.verify(candidate.getPublicKey());
        return candidate;
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object other) {
    return other == this || other instanceof IssuerCertificateIndex && Intrinsics.areEqual(((IssuerCertificateIndex) other).certsBySubject, this.certsBySubject);
  }

  @Override
  public int hashCode() {
    return this.certsBySubject.hashCode();
  }
}
