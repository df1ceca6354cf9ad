package lock.cancel

/** A value computed on demand: each call of invoke() gives it. */
interface LazyValue<out T> : () -> T

/** A value computed on demand that may be null (T is then a nullable type). */
interface NullableLazyValue<out T> : () -> T
