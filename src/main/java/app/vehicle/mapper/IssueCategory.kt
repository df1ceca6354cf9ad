/*
 * Closed set of issue categories, each a singleton whose toString returns a fixed label, including
 * an UnknownCategory member.
 */
package app.vehicle.mapper

sealed interface IssueCategory {
    data object TireCategory: IssueCategory {
        override fun toString(): String = "Tire"
    }
    data object CheckControlCategory: IssueCategory {
        override fun toString(): String = "CheckControlMessage"
    }

    data object UnknownCategory: IssueCategory {
        override fun toString(): String = "Unknown"
    }
}
