/*
 * Extension functions that wrap RxJava 3 operators for error handling, null filtering, thread
 * switching and retry with growing delays. Each one returns a new stream and keeps no state of its
 * own. The subscribeOn variants choose the thread on which subscription and upstream work start.
 * The observeOn variants move only the signals that come after them in the chain.
 */
package de.torvatec.connected.lib.util.kotlin_extensions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import org.slf4j.Logger
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * The consumer sees the error, and then the stream completes normally with no further items, so
 * downstream onError is never reached.
 */
fun <T : Any> Observable<T>.handleError(consumer: Consumer<Throwable>): Observable<T> =
    this.onErrorResumeNext { t ->
        consumer.accept(t)
        Observable.empty()
    }

/**
 * A failure is logged and replaced by an empty string, so downstream an empty result can mean
 * either a real empty value or an error.
 */
fun Single<String>.handleErrorForString(errorMessage: String, logger: Logger): Single<String> =
    this.doOnError {
        logger.warn("$errorMessage, ${it.message}")
    }.onErrorReturnItem("")

/**
 * Completion without a value gives false, and a value gives true; an error is passed on unchanged.
 */
fun <T : Any> Maybe<T>.isPresent(): Single<Boolean> = this.isEmpty.map { isEmpty -> !isEmpty }

/**
* Transform each value and drop it when the mapper returns null.
  */
  fun <T : Any, S : Any> Flowable<T>.mapNotNull(mapper: (T) -> S?): Flowable<S> =
  flatMap { t -> mapper(t)?.let { Flowable.just(it) } ?: Flowable.empty() }

/**
* Transform each value and drop it when the mapper returns null.
  */
  fun <T : Any, S : Any> Maybe<T>.mapNotNull(mapper: (T) -> S?): Maybe<S> =
  flatMap { t -> mapper(t)?.let { Maybe.just(it) } ?: Maybe.empty() }

/**
* Transform each value and drop it when the mapper returns null.
  */
  fun <T : Any, S : Any> Single<T>.mapNotNull(mapper: (T) -> S?): Maybe<S> =
  flatMapMaybe { t -> mapper(t)?.let { Maybe.just(it) } ?: Maybe.empty() }

/**
* Transform each value and drop it when the mapper returns null.
  */
  fun <T : Any, S : Any> Observable<T>.mapNotNull(mapper: (T) -> S?): Observable<S> =
  flatMap { t -> mapper(t)?.let { Observable.just(it) } ?: Observable.empty() }

/**
 * Only signals after this point in the chain move to the IO scheduler; the upstream work stays
 * where it was.
 */
fun Completable.observeOnIO(): Completable =
    this.observeOn(Schedulers.io())

fun <T : Any> Flowable<T>.observeOnIO(): Flowable<T> =
    this.observeOn(Schedulers.io())

fun <T : Any> Maybe<T>.observeOnIO(): Maybe<T> =
    this.observeOn(Schedulers.io())

fun <T : Any> Observable<T>.observeOnIO(): Observable<T> =
    this.observeOn(Schedulers.io())

fun <T : Any> Single<T>.observeOnIO(): Single<T> =
    this.observeOn(Schedulers.io())

/**
 * Downstream callbacks run on the Android main thread, as UI code needs.
 */
fun Completable.observeOnMain(): Completable =
    this.observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Flowable<T>.observeOnMain(): Flowable<T> =
    this.observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Maybe<T>.observeOnMain(): Maybe<T> =
    this.observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.observeOnMain(): Observable<T> =
    this.observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.observeOnMain(): Single<T> =
    this.observeOn(AndroidSchedulers.mainThread())

/**
 * The completion notification is dropped, so the result never completes even after the source
 * ends, while items and errors still pass through.
 */
fun <T : Any> Observable<T>.removeOnCompleteEvents(): Observable<T> =
    this.materialize().filter { event -> !event.isOnComplete }.dematerialize { notification -> notification }

fun <T : Any> Single<T>.retryWithExponentialBackoff(
    baseDelayTime: Int,
    timeUnit: TimeUnit,
    maxRetryCount: Int = Int.MAX_VALUE,
    retryCondition: (Throwable) -> Boolean = { _ -> true }
): Single<T> =
    this.retryWhen {
        // Each source error is zipped with a retry number from 1 to maxRetryCount, and once that
        // range runs out no further retry is scheduled.
        it
            .zipWith(Flowable.range(1, maxRetryCount)) { e, i -> Pair(e, i) }
            .flatMap {
                val (e, i) = it
                // An error that fails the condition is re-emitted, which ends the retries and
                // fails the Single with it.
                if (retryCondition(e))
                    // The delay is baseDelayTime raised to the retry number, so a base of 2
                    // seconds waits 2, 4, then 8 seconds; a base of 1 always waits 1.
                    Flowable.timer(baseDelayTime.toDouble().pow(i).toLong(), timeUnit)
                else
                    Flowable.error(e)
            }
    }

/**
 * The IO scheduler starts the subscription, so blocking upstream work stays off the caller's
 * thread.
 */
fun Completable.subscribeOnIO(): Completable =
    this.subscribeOn(Schedulers.io())

fun <T : Any> Flowable<T>.subscribeOnIO(): Flowable<T> =
    this.subscribeOn(Schedulers.io())

fun <T : Any> Maybe<T>.subscribeOnIO(): Maybe<T> =
    this.subscribeOn(Schedulers.io())

fun <T : Any> Observable<T>.subscribeOnIO(): Observable<T> =
    this.subscribeOn(Schedulers.io())

fun <T : Any> Single<T>.subscribeOnIO(): Single<T> =
    this.subscribeOn(Schedulers.io())

fun Completable.subscribeOnMain(): Completable =
    this.subscribeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.subscribeOnMain(): Observable<T> =
    this.subscribeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.subscribeOnMain(): Single<T> =
    this.subscribeOn(AndroidSchedulers.mainThread())
