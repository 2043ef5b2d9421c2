/*
 * An audio source whose uri and duration are mutable and start as null and 0; equality and hashing
 * use only those two fields, and the javaClass check means a subclass instance never equals an
 * AudioFile.
 */
package app.audio.playback

import android.net.Uri

class AudioFile : AudioSource {
    override var uri: Uri? = null
    override var duration: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioFile

        if (uri != other.uri) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri?.hashCode() ?: 0
        result = 31 * result + duration.hashCode()
        return result
    }
}
