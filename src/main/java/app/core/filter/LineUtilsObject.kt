package app.core.filter

/**
 * The line helpers under the name their callers import: LineUtils.latinLowerRange (Java) and
 * LineUtils::firstNonBlankLine (Kotlin).
 */
object LineUtils {
    @JvmField val latinLowerRange: CharRange = app.core.filter.latinLowerRange
    @JvmField val latinUpperRange: CharRange = app.core.filter.latinUpperRange
    @JvmField val cyrillicLowerRange: CharRange = app.core.filter.cyrillicLowerRange
    @JvmField val cyrillicUpperRange: CharRange = app.core.filter.cyrillicUpperRange

    fun firstNonBlankLine(text: String): String = text.firstNonBlankLine()
}
