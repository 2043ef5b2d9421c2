/*
 * An audio source identified by byte size, duration and a uri that starts null and can be set
 * later; equals and hashCode both use all three fields, so two attachments match only when every
 * one agrees.
 */
package app.audio.playback

import android.net.Uri

class AudioAttachment(
    val sizeBytes: Long,
    override val duration: Long,
) : AudioSource {
    override var uri: Uri? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioAttachment

        if (sizeBytes != other.sizeBytes) return false
        if (uri != other.uri) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sizeBytes.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        return result
    }
}
