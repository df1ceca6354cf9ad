/*
 * Lazily creates one DigitalKeyFrameworkClient from the given Context on the first
 * getFrameworkClient call, then returns that same instance on every later call.
 */
package belrerex

import android.content.Context
import com.google.android.gms.dck.DigitalKeyFramework
import com.google.android.gms.dck.DigitalKeyFrameworkClient

class EvreZaFrameworkProvider(private val context: Context) {


    private val client: DigitalKeyFrameworkClient by lazy {
        createFrameworkClient()
    }

    private fun createFrameworkClient(): DigitalKeyFrameworkClient {
        return DigitalKeyFramework.getClient(context)
    }

    fun getFrameworkClient(): DigitalKeyFrameworkClient {
        return client
    }

}
