package app.baseline.ui.more

/** One topic of the user guide: a heading and its plain-language text. */
data class GuideItem(val title: String, val body: String)
