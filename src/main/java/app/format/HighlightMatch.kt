package app.format

/** Extension form of [SpanHelper.highlightMatch] for the Kotlin list adapters. */
fun CharSequence.highlightMatch(term: String) = SpanHelper.highlightMatch(this, term)
