/*
 * Defines Latin and Cyrillic letter ranges, and finds a string's first non-blank line, falling
 * back to the whole string.
 */
package app.core.filter

val latinLowerRange = 'a'..'z'
val latinUpperRange = 'A'..'Z'
val cyrillicLowerRange = '\u0430'..'\u044f'
val cyrillicUpperRange = '\u0410'..'\u042f'

fun String.firstNonBlankLine(): String {
   with (trim().split("\n").filter { it.trim().isNotEmpty() }) {
       if (isEmpty()) {
           return this@firstNonBlankLine
       } else return get(0)
   }
}
