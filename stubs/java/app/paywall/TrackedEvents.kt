// Stand-in for the subscription engine's session events: each is its name.
package app.paywall

object TrackedEvents {
    fun skipToggled(controller: AdController): String = "skip_toggled"

    fun resumed(): String = "resumed"

    fun started(): String = "started"

    fun clicked(name: String): String = name
}
