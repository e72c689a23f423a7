package text

import app.filter.NameFilter

/**
 * First match of the filter in the input at or after startIndex, or null; the seed of a match
 * sequence whose later items come from MatchResult.next.
 */
class MatchSource(
    private val filter: NameFilter,
    private val input: CharSequence,
    private val startIndex: Int
) : () -> MatchResult? {
    override fun invoke(): MatchResult? = filter.pattern.toRegex().find(input, startIndex)
}
