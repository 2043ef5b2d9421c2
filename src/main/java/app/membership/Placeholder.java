/*
 * Empty class with no members or behavior.
 */
package app.membership;

public class Placeholder {}
