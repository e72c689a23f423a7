package app.function

/**
 * Step of a match sequence: the match after the given one, or null when there is none.
 */
object StepIdentity : (MatchResult) -> MatchResult? {
    override fun invoke(match: MatchResult): MatchResult? = match.next()
}
