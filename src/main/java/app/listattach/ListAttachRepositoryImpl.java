/*
 * Takes all its resource access from AppResourceAccess and declares no members.
 */
package app.listattach;

import app.security.AppResourceAccess;
import org.koin.core.KoinComponent;

public final class ListAttachRepositoryImpl extends AppResourceAccess implements ListAttachRepository, KoinComponent {
}
