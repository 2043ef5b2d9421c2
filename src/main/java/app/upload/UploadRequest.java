/*
 * Holds one upload's source Uri, session id and options, plus a mutable OkHttp Call in job.
 * toString prints the uri, session id and job, but not the options.
 */
package app.upload;

import okhttp3.Call;

import android.net.Uri;

public final class UploadRequest {

    public final Uri uri;
    public final long sessionId;
    public final UploadOptions options;
    /**
     * The constructor does not set this, so it stays null until it is assigned.
     */
    public Call job;

    public UploadRequest(
            Uri attach,
            long sessionId,
            UploadOptions options) {
        this.uri = attach;
        this.sessionId = sessionId;
        this.options = options;
    }

    @Override
    public String toString() {
        return new StringBuilder("[UF: ")
                .append(this.uri)
                .append(" @ ")
                .append(this.sessionId)
                .append(" -- ")
                .append(job)
                .append(']')
                .toString();
    }


}
