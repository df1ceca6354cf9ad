package app.storage

import android.content.Context
import app.evreza.model.EvreZaManager2
import app.evreza.model.RkeApi
import app.evreza.model.isHonor
import app.evreza.model.isOnePlus
import app.evreza.model.isOppo
import app.evreza.model.isRealme
import app.evreza.model.isSamsung
import app.evreza.model.isVivo
import app.evreza.model.isXiaomi
import app.dalrivo.EvreZaManager3
import app.dalrivo.HonorEvreZaManager
import app.dalrivo.EvreZaManager2 as OppoEvreZaManager
import app.dalrivo.SamsungEvreZaService
import app.dalrivo.UnsupportedEvreZaManager
import app.dalrivo.XiaomiEvreZaManager
import app.melmebex.EvreZaManager4
import app.melmebex.NoOpEvreZaManager
import app.melmebex.EvreZaManager2 as OppoRemoteKeylessEntryClient
import app.melmebex.SamsungRemoteKeylessEntryClient
import app.melmebex.EvreZaManager3 as VivoRemoteKeylessEntryClient

object StorageFactory {
    fun createDatabase(context: Context): EvreZaManager2 {
        // Checks run top to bottom and the first match wins. Oppo, OnePlus and Realme share one
        // manager, and any other maker gets UnsupportedEvreZaManager.
        when {
            isXiaomi() -> return XiaomiEvreZaManager.getOrCreate(context.applicationContext)
            isOppo() || isOnePlus() || isRealme() -> return OppoEvreZaManager.getInstance(context.applicationContext)
            isVivo() -> return EvreZaManager3.getInstance(context.applicationContext)
            isSamsung() -> return SamsungEvreZaService.getInstance(context.applicationContext)
            isHonor() -> return HonorEvreZaManager.getOrCreate(context.applicationContext)
            else -> return UnsupportedEvreZaManager()
        }
    }

    /**
     * Honor has no branch here, so it gets NoOpEvreZaManager like any unmatched maker. Both
     * factories pass the application context rather than the caller's context.
     */
    fun createCache(context: Context): RkeApi = when {
        isXiaomi() -> EvreZaManager4.getInstance(context.applicationContext)
        isVivo() -> VivoRemoteKeylessEntryClient.obtain(context.applicationContext)
        isSamsung() -> SamsungRemoteKeylessEntryClient.getInstance(context.applicationContext)
        isOppo() || isOnePlus() || isRealme() -> OppoRemoteKeylessEntryClient.getInstance(context.applicationContext)
        else -> NoOpEvreZaManager()
    }

}
