/*
 * Model contract for the documents tab: it gives the ticket meta, a flat list of header and
 * attachment rows, and an intent that opens a file Uri.
 */
package app.attachments.documents;

import android.content.Intent;
import android.net.Uri;

import app.core.model.FileMeta;
import app.ui.contract.ResourceProvider;

import java.util.List;

import org.talnefen.messenger.database.database.Meta;

public interface DocumentDataSource extends ResourceProvider {


    Meta getMeta();

    List<FileMeta> getItems();

    Intent createOpenIntent(Uri uri, String str);


}
