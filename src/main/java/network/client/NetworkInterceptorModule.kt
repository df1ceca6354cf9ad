/*
 * Creates one instance of each of the seven interceptors at construction and exposes them through
 * NetworkInterceptorSubmodule. When ExternalClients and InternalClients are given the same module,
 * every client they build shares these exact interceptor instances rather than getting its own
 * copies.
 */
package network.client

import app.network.interceptor.ApiExceptionInterceptor
import app.network.interceptor.BaseUrlInterceptor
import app.network.interceptor.DuplicateRequestInterceptor
import app.network.interceptor.NetworkErrorWrapInterceptor
import app.network.interceptor.PersistentSessionHeadersInterceptor
import app.network.interceptor.RequestHeadersInterceptor
import app.network.interceptor.WidgetHeadersInterceptor
import app.settings.TokenStore
import app.logging2.WidgetLogger
import app.widget10.AppVersionInfo
import app.widget10.BrandHolder
import app.widget10.RegionInfo

class NetworkInterceptorModule(
    regionManager: RegionInfo,
    brandManager: BrandHolder,
    widgetVersionManager: AppVersionInfo,
    settingsPreferenceStorage: TokenStore,
    widgetLogger: WidgetLogger
) : NetworkInterceptorSubmodule {


    /**
     * Property names do not follow the interceptor types they hold. For example, defaultHeaders is
     * a NetworkErrorWrapInterceptor and errorHandler is a DuplicateRequestInterceptor, so pick by
     * type when wiring a client.
     */
    override val defaultHeaders: NetworkErrorWrapInterceptor

    override val headerInterceptor: RequestHeadersInterceptor

    override val brandConfig: PersistentSessionHeadersInterceptor

    override val regionConfig: WidgetHeadersInterceptor

    override val settingsInterceptor: BaseUrlInterceptor

    override val errorHandler: DuplicateRequestInterceptor

    override val loggingInterceptor: ApiExceptionInterceptor

    /**
     * WidgetHeadersInterceptor, RequestHeadersInterceptor and PersistentSessionHeadersInterceptor
     * take the same four inputs. NetworkErrorWrapInterceptor takes none, and only the
     * DuplicateRequest, ApiException and BaseUrl interceptors take the logger.
     */
    init {
        regionConfig = WidgetHeadersInterceptor(
            regionManager,
            brandManager,
            widgetVersionManager,
            settingsPreferenceStorage
        )
        errorHandler = DuplicateRequestInterceptor(widgetLogger)
        defaultHeaders = NetworkErrorWrapInterceptor()
        loggingInterceptor = ApiExceptionInterceptor(widgetLogger)
        settingsInterceptor = BaseUrlInterceptor(settingsPreferenceStorage, widgetLogger)
        headerInterceptor = RequestHeadersInterceptor(
            regionManager,
            brandManager,
            widgetVersionManager,
            settingsPreferenceStorage
        )
        brandConfig = PersistentSessionHeadersInterceptor(
            regionManager,
            brandManager,
            widgetVersionManager,
            settingsPreferenceStorage
        )
    }
}
