/*
 * Checks that toSql writes the column, then asc when the flag is true or desc when it is false.
 */
package query

import org.junit.Assert.assertEquals
import org.junit.Test

/** X3: an ORDER BY term. */
class OrderByConditionTest {
    @Test
    fun sortDirectionFollowsTheKey() {
        assertEquals("name desc", OrderByCondition("name", false).toSql())
        assertEquals("date_added asc", OrderByCondition("date_added", true).toSql())
    }
}
