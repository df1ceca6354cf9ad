/*
 * Builds producers for given output paths, all sharing one converter factory instance.
 */
package media.h265

class H265VideoProducerFactory(private val converterFactory: Mp4ConverterFactory = Mp4ConverterFactory()) {
    fun createProducer(filePath: String) =
        H265VideoProducer(
            filePath = filePath,
            converterFactory = converterFactory,
        )
}
