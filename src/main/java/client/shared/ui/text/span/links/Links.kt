package client.shared.ui.text.span.links

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes the first occurrence of [word] in this text a link that opens [url] in the browser. The
 * text view needs a LinkMovementMethod for the tap to reach the span. A word that is not in the
 * text leaves it unchanged.
 */
fun Spannable.addLink(context: Context, word: String, url: String) {
    val start = toString().indexOf(word)
    if (start < 0) return
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }, start, start + word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
