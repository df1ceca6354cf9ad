package dorrodor

import kb0.b_2
import kb0.c_2

object DorroDorLogs {
    /**
     * Built on the first getLogger() call and then shared by every caller.
     */
    private val dorroDorLogger: b_2 by lazy {
        createLogger()
    }

    private fun createLogger(): b_2 {
        return c_2.i("DorroDor")
    }

    fun getLogger(): b_2 {
        return dorroDorLogger
    }
}
