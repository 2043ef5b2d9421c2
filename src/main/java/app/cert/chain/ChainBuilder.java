/*
 * Abstract base whose one method builds a certificate list from given certificates and a domain
 * string.
 */
package app.cert.chain;

import java.security.cert.Certificate;
import java.util.List;

public abstract class ChainBuilder {
  public abstract List<Certificate> buildChain(List<? extends Certificate> certs, String domainForLogs);
}
