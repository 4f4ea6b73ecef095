package app.baseline.data.local

/** Which list a catalog item belongs to. */
enum class RemedyKind {
    /**
     * Stored by enum name; renaming a constant breaks stored rows.
     */
    MED,   // medication
    SUPP   // supplement
}
