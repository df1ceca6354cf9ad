package access

import kb0.b_2
import kb0.c_2

object AccessProvider {

    private val dorroDor by lazy { c_2.i("DorroDor") }
    private val remoteKeylessEntry by lazy { c_2.i("RemoteKeylessEntry") }

    /**
     * Always returns the DorroDor instance, created lazily on first call.
     */
    fun getAccess(): b_2 {
        return dorroDor
    }
}
