package modules.planner.app.common.contracts

/**
 * A dialog, screen or service that names itself: its tag and its numeric id.
 */
interface DialogTagProvider {
    val dialogTag: String
    val dialogId: Int
}
