/*
 * Converts between mention codes, written "@_" followed by a contact id, and readable "@userName"
 * text, and turns announcement messages into display text. formatMessage parses the message as
 * JSON and hands user-action and alarm announcements to formatUserEvent or formatAlarm, falling
 * back to formatLegacyText for text that is not JSON. The user-event and legacy paths also write
 * the message's mentions field, and normalizeText extracts codes in that same "@_id" form.
 * createSender resolves codes to names through the Koin-provided DatabaseService, while
 * createAttachment does the reverse for a ticket's members; display strings come from
 * ThemeResolver.
 */
package app.mentions

import app.announcement.AnnouncementAlarmMessage
import app.announcement.AnnouncementMessage
import app.announcement.AnnouncementUserActionMessage
import app.announcement.MentionIdToName
import app.announcement.TextMentionIds
import app.cache.translit.DateFormats
import app.message.data.MessageStore
import app.theme.api.ThemeResolver
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.talnefen.messenger.database.database.Contact
import org.talnefen.messenger.database.database.DatabaseService
import org.talnefen.messenger.database.database.Message
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get

class MentionProcessor : MessageFormatter, KoinComponent {

    // Orders contacts by user name length, longest first
    class ContactNameComparator : Comparator<Contact> {
        override fun compare(lhs: Contact, rhs: Contact): Int {
            // A null name counts as length 0; lhs length 3 and rhs length 5 give r = 2, so the
            // result is 1 and the longer rhs sorts first.
            val r = (rhs.userName?.length ?: 0) - (lhs.userName?.length ?: 0)
            return if (r != 0) if (r > 0) 1 else -1 else 0
        }
    }

    override fun formatMessage(style: Int, mes: Message, message: String): String {
        if (!mes.isAnnouncement) return message
        var text: String = message
        try {
            val json = JSONObject(message)
            // There is no else branch, so any other announcement type keeps the raw JSON as its
            // text.
            when (val announcement = AnnouncementMessage.parse(json)) {
                is AnnouncementUserActionMessage -> text = formatUserEvent(mes, text, announcement)
                is AnnouncementAlarmMessage -> text = formatAlarm(style, text, announcement)
            }
            return text
        } catch (e: JSONException) {
            // Text that is not JSON goes through the legacy path, and if that throws, the
            // unchanged input is returned.
            try {
                text = formatLegacyText(mes, text)
            } catch (e: Exception) {
                return text
            }

        }
        return text
    }

    override fun createSender(message: String, mentions: String?): MentionIdToName {
        var message = message
        // "@_12 @_7" becomes ["12", "7"]; empty tokens from doubled spaces are skipped below.
        val ids = (mentions ?: "").replace("@_", "").split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        val items = LinkedHashMap<Int, Long>()
        for (i in ids.indices) {
            if (ids[i].isNotEmpty()) {
                var c: Contact? = null
                try {
                    // A token that is not a number throws in toLong, and that token is skipped
                    // like an unknown contact.
                    c = get<DatabaseService>().findContactById(ids[i].toLong())
                } catch (ignored: Throwable) {
                }

                if (c != null && c.userName != null) {
                    val replace = c.userName
                    // The lookahead keeps "@_1" from matching the start of "@_12".
                    val code = Pattern.compile(Pattern.quote("@_" + ids[i]) + "(?![0-9])")
                    var m = code.matcher(message)
                    while (m.find()) {
                        val index = m.start()
                        // replaceAll rewrites every occurrence at once, but only the first match's
                        // offset is recorded against the contact id; the matcher is rebuilt
                        // because the old one is bound to the previous string.
                        message = m.replaceAll(Matcher.quoteReplacement("@" + replace!!))
                        items[index] = c.id
                        m = code.matcher(message)
                    }
                }
            }
        }
        return MentionIdToName(message, items)
    }

    override fun normalizeText(mentions: String): String {
        if (mentions.isEmpty()) {
            return mentions
        }
        // For "hi @_5 and @_12x", the result is "@_5 @_12"; input with no code gives "".
        val pattern = Pattern.compile("@_[0-9]+")
        val matcher = pattern.matcher(mentions)
        if (!matcher.find()) {
            return ""
        }
        var currentMention = matcher.group(0)
        val sb = StringBuilder("")
        // A match always has at least "@_" and one digit, so this loop runs until find fails.
        while (currentMention.isNotEmpty()) {
            try {
                sb.append(currentMention).append(" ")
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            if (!matcher.find()) {
                break
            }
            currentMention = matcher.group(0)
        }
        return sb.toString().trim { it <= ' ' }
    }

    // Replaces "@userName" mentions of ticket members with "@_id" codes
    override fun createAttachment(message: String, ticketId: Long): TextMentionIds {
        var message = message
        val ids = HashSet<Long>()
        val contacts = get<DatabaseService>().findTicketMembersByTicketId(ticketId)
        // Longest names are tried first, so with contacts "ann" and "anna", "@anna" is converted
        // as "anna" rather than "ann".
        Collections.sort<Contact>(contacts, ContactNameComparator())
        var index = message.indexOf("@")
        while (index != -1) {
            val fromIndex = index
            var found = false
            for (contact in contacts) {
                // Contacts whose id equals get<MessageStore>().currentUserId are never converted.
                if (contact.id == get<MessageStore>().currentUserId) {
                    continue
                }
                val userName = contact.userName ?: continue
                // The end is clamped so a name longer than the remaining text compares against a
                // shorter substring instead of overrunning.
                val endIndex = Math.min(message.length, index + userName.length + 1)
                val subName = message.substring(index + 1, endIndex)
                // An "@" right after a letter or digit, as in "mail@ann", is not treated as a
                // mention.
                val isNearWord = index > 0 && Character.isLetterOrDigit(message[index - 1])
                if (userName == subName && !isNearWord) {
                    ids.add(contact.id)
                    val oldMention = Pattern.compile("@" + Pattern.quote(userName))
                    val newMention = "@_" + contact.id
                    // Only the first match from index onward is replaced, which is the one at
                    // index because subName matched there.
                    message = message.substring(0, index) + oldMention.matcher(message.substring(index)).replaceFirst(newMention)
                    found = true
                    // For "@ann hi @bob" with ann's id 7, the text becomes "@_7 hi @bob", index
                    // becomes 1, and the search below finds "@bob" at 7.
                    index = fromIndex + contact.id.toString().length
                    break
                }
            }
            if (!found) {
                index = -1
            }
            if (index == -1) {
                if (message.length < fromIndex) {
                    break
                }
                // When no contact matched, the search resumes one character past the unmatched
                // "@".
                index = message.indexOf("@", fromIndex + 1)
            } else {
                index = message.indexOf("@", index)
            }
        }
        return TextMentionIds(message, ids)
    }

    /**
     * The alarm date is read as epoch milliseconds; actions other than the two shown return the
     * input text.
     */
    fun formatAlarm(style: Int, text: String, alarm: AnnouncementAlarmMessage): String {
        val action = alarm.action
        val alarmMillis = alarm.alarmDate
        var text = text
        if (action == "alarmStart") {
            text = get<ThemeResolver>().getString("deadline_set") + ": " + DateFormats.getFullDateFormat(style).format(Date(alarmMillis))
        } else if (action == "alarmEnd") {
            text = get<ThemeResolver>().getString("deadline_finish")
        }
        return text
    }

    fun formatLegacyText(mes: Message, text: String): String {
        // The check uses the stored message, not the text passed in.
        if (mes.message == "@completedTicket@") {
            return get<ThemeResolver>().getString("closedTicket")
        } else {
            var text = text
            text = text.replace("@addUser", get<ThemeResolver>().getString("addedUser") + " ")
            text = text.replace("@deleteUser", get<ThemeResolver>().getString("deletedUser") + " ")
            text = text.replace("@leftTicket", get<ThemeResolver>().getString("leftTicket") + " ")
            val atIndex = text.indexOf('@')
            if (atIndex != -1) {
                // Everything after the first "@" left after substitution is stored as the
                // message's mentions.
                mes.mentions = text.substring(atIndex + 1)
            }
            return text
        }
    }

    fun formatUserEvent(mes: Message, text: String, message: AnnouncementUserActionMessage): String {
        var text = text
        val action = message.action
        val userId = message.userId
        // The mentions field is set for every action, before the text is chosen.
        mes.mentions = "@_" + userId
        if (action == "add_user") {
            text = get<ThemeResolver>().getString("addedUser") + " @_" + userId
        } else if (action == "del_user") {
            text = get<ThemeResolver>().getString("deletedUser") + " @_" + userId
        } else if (action == "exit_user") {
            text = get<ThemeResolver>().getString("leftTicket")
        } else if (action == "ticket_complete") {
            val contact = get<DatabaseService>().findContactById(userId)
            if (contact == null || contact.userName == null) {
                // An unknown contact or a contact without a name yields the closed-ticket phrase
                // with a leading space and no mention code.
                text = " " + get<ThemeResolver>().getString("closedTicket")
            } else {
                text = "@_" + userId + " " + get<ThemeResolver>().getString("closingTicket").lowercase(Locale.getDefault())
            }
        }
        return text
    }
}
