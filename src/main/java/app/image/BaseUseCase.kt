package app.image

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Base UseCase class that handles coroutine management and flow execution
 * @param Input The type of input parameter
 * @param Output The type of output flow emission
 */
abstract class BaseUseCase<Input, Output> {
    /**
     * Always Dispatchers.Main, so subclasses cannot change it.
     */
    private val dispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main

    /**
     * Executes the use case with the given input
     * @return Flow of the Output type
     */
    fun execute(input: Input): Flow<Output> = flow {
        // createFlow is called only when the flow is collected. It and its emissions run on Main,
        // while the collector keeps its own context.
        emitAll(createFlow(input))
    }.flowOn(dispatcher)

    /**
     * Implement this method in subclasses to define the actual flow creation logic
     * @param input The input parameter for the operation
     * @return Flow of the Output type
     */
    protected abstract fun createFlow(input: Input): Flow<Output>
}
