/*
 * A sound's duration and the uri it plays from, if any.
 */
package app.audio.playback

import android.net.Uri

interface AudioSource {
    val duration: Long

    val uri: Uri?
}
