/*
 * Declares the seven interceptor instances that client builders compose into OkHttp chains, each
 * typed by its concrete interceptor class.
 */
package network.client

import app.network.interceptor.ApiExceptionInterceptor
import app.network.interceptor.BaseUrlInterceptor
import app.network.interceptor.DuplicateRequestInterceptor
import app.network.interceptor.NetworkErrorWrapInterceptor
import app.network.interceptor.PersistentSessionHeadersInterceptor
import app.network.interceptor.RequestHeadersInterceptor
import app.network.interceptor.WidgetHeadersInterceptor

/**
 * NetworkInterceptorModule implements every member as a val fixed in init, so repeated reads
 * return one instance.
 */
interface NetworkInterceptorSubmodule {
    val headerInterceptor: RequestHeadersInterceptor

    val brandConfig: PersistentSessionHeadersInterceptor

    val regionConfig: WidgetHeadersInterceptor

    val defaultHeaders: NetworkErrorWrapInterceptor

    val settingsInterceptor: BaseUrlInterceptor

    val errorHandler: DuplicateRequestInterceptor

    val loggingInterceptor: ApiExceptionInterceptor
}
