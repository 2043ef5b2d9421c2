package org.talnefen.messenger.activity.ticketsettings

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import org.talnefen.messenger.R

// The views of the ticket_settings layout under the names TicketSettingsView reads them by
// (what the Android extensions plugin generated from the layout's ids).

val TicketSettingsView.titleName: TextView get() = findViewById(R.id.titleName)
val TicketSettingsView.textTitle: TextView get() = findViewById(R.id.textTitle)
val TicketSettingsView.pagerTitle2: TextView get() = findViewById(R.id.pagerTitle2)
val TicketSettingsView.deadline: TextView get() = findViewById(R.id.deadline)
val TicketSettingsView.scrollview: NestedScrollView get() = findViewById(R.id.settingsContainer)
val TicketSettingsView.textHeader3: TextView get() = findViewById(R.id.textHeader3)
val TicketSettingsView.tutorialView: RecyclerView get() = findViewById(R.id.tutorialView)
val TicketSettingsView.addtogroup: TextView get() = findViewById(R.id.addtogroup)
val TicketSettingsView.buttonMain: View get() = findViewById(R.id.buttonMain)
val TicketSettingsView.buttonMainText: TextView get() = findViewById(R.id.buttonMainText)
val TicketSettingsView.nextButtonLayout: View get() = findViewById(R.id.nextButtonLayout)
val TicketSettingsView.buttonFinishWrap: View get() = findViewById(R.id.buttonFinishWrap)
val TicketSettingsView.buttonFinish: TextView get() = findViewById(R.id.buttonFinish)
val TicketSettingsView.elipsisWrap: View get() = findViewById(R.id.elipsisWrap)
val TicketSettingsView.elipsis: TextView get() = findViewById(R.id.elipsis)
val TicketSettingsView.hideIndicatorsWrap: View get() = findViewById(R.id.hideIndicatorsWrap)
val TicketSettingsView.hideIndicators: TextView get() = findViewById(R.id.hideIndicators)
val TicketSettingsView.recoverWrap34: View get() = findViewById(R.id.recoverWrap34)
val TicketSettingsView.pagerWrap: TextView get() = findViewById(R.id.pagerWrap)
val TicketSettingsView.defaultMenu: View get() = findViewById(R.id.defaultMenu)
val TicketSettingsView.deferText: TextView get() = findViewById(R.id.deferText)
val TicketSettingsView.plusorminus: TextView get() = findViewById(R.id.plusorminus)
val TicketSettingsView.pagerPre: TextView get() = findViewById(R.id.pagerPre)
val TicketSettingsView.pagerNext: TextView get() = findViewById(R.id.pagerNext)
val TicketSettingsView.pagerTitle: TextView get() = findViewById(R.id.pagerTitle)
val TicketSettingsView.pagerLast: TextView get() = findViewById(R.id.pagerLast)
val TicketSettingsView.pagerImage: TextView get() = findViewById(R.id.pagerImage)
val TicketSettingsView.hintLayout: View get() = findViewById(R.id.hintLayout)
val TicketSettingsView.commonMaterials: TextView get() = findViewById(R.id.commonMaterials)
