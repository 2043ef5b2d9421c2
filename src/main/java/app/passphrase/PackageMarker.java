/*
 * Empty public class with no fields, methods or constructors.
 */
package app.passphrase;

public class PackageMarker {
}
