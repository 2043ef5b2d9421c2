package app.core

object MessageSplitter {

    /**
     * Разбивает длинное сообщение на части: по переводу строки, по концу предложения или по пробелу.
     * Если длина сообщения <= maxLength, оно остаётся одним сообщением.
     */
    @JvmStatic
    fun split(message: String, maxLength: Int): Array<String> {
        if (message.length <= maxLength) {
            return arrayOf(message) // гарантируем вернуть хотя бы одно сообщение
        }
        val result = mutableListOf<String>()
        var remaining = message

        while (remaining.length > maxLength) {
            val part = remaining.substring(0, maxLength + 1)
            val newlineIndex = part.indexOf('\n')
            if (newlineIndex != -1) {
                result.add(remaining.substring(0, newlineIndex))
                remaining = remaining.substring(newlineIndex + 1)
            } else {
                val terminators = listOf(". ", "! ", "? ")
                val lastTerminatorIndex = part.findLastAnyOf(terminators, part.length - 1, false)?.first ?: -1
                if (lastTerminatorIndex != -1) {
                    result.add(remaining.substring(0, lastTerminatorIndex + 1))
                    remaining = remaining.substring(lastTerminatorIndex + 2)
                } else {
                    val spaceIndex = part.lastIndexOf(' ')
                    if (spaceIndex != -1) {
                        result.add(remaining.substring(0, spaceIndex))
                        remaining = remaining.substring(spaceIndex + 1)
                    } else {
                        // если ни пробела, ни терминатора нет, принудительно разрываем
                        result.add(remaining.substring(0, part.length - 1))
                        remaining = remaining.substring(part.length - 1)
                    }
                }
            }
        }
        if (remaining.isNotEmpty()) {
            result.add(remaining)
        }
        return result.toTypedArray()
    }
}
