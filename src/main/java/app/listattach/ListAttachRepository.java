/*
 * Resource provider for the list attach screen, with no members of its own.
 */
package app.listattach;

import app.ui.contract.ResourceProvider;

public interface ListAttachRepository extends ResourceProvider {
}
