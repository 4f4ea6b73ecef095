/*
 * A key function that gives null for every item.
 */
package app.baseline.ui.log

val DayStripNoKey: (Any) -> Nothing? = { null }
