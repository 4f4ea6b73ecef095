package app.baseline.ui.more

/** Version history. */
val CHANGELOG = listOf(
    ChangelogEntry(
        "1.0",
        listOf(
            "Welcome to Bloom 🌸 — your gentle, private cycle tracker.",
            "The Bloom Ring shows your whole month at a glance, blooming to today.",
            "Log your day: flow, symptoms, mood, medications and supplements.",
            "Insights: watch your trends over the last 7 to 60 days.",
            "Bring your history across with Import from old Bloom.",
            "Ten pastel themes, dark mode, and an optional app lock.",
            "Everything stays on your phone — no account, no sharing.",
        ),
    ),
)
