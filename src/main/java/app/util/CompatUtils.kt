/*
 * Collects stateless helpers: null checks, an AnimatorSet extension, theme-attribute lookups,
 * byte-range checks, color and tint helpers, a search over a SegmentedByteString directory, and
 * wrappers over kotlinx.coroutines internals, which the file-level suppressions make reachable.
 * The attribute helpers all resolve through resolveTypedValue. The coroutine helpers carry
 * failures as CompletedExceptionally, which toFailureOrValue and toResultOrFailure convert to and
 * from Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")
@file:OptIn(InternalCoroutinesApi::class)

package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.max
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.handleUncaughtCoroutineException
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.unboxState
import okio.SegmentedByteString

/**
 * A null obj throws NullPointerException carrying the message; otherwise obj is returned.
 */
fun <T> requireNonNull(obj: T?, message: String): T {
  if (obj == null) {
    throw NullPointerException(message)
  }
  return obj
}

/**
 * Inserts a placeholder animator at index 0 of the caller's list, so the set lasts for the longest
 * start delay plus duration. Example: items of 300 ms with a 100 ms delay and 250 ms with none
 * give a 400 ms placeholder; an empty list gives 0.
 */
fun AnimatorSet.playTogetherWithMaxDuration(items: MutableList<Animator>) {
  var maxDuration = 0L
  items.forEach {
    maxDuration = max(maxDuration, it.duration + it.startDelay)
  }
  // Adds an animator to be used as the "maxDuration", with just the duration being used.
  ValueAnimator.ofInt(0, 0).apply {
    duration = maxDuration
    items.add(0, this)
  }
  this.playTogether(items)
}

/**
 * The view's canonical class name labels the error; it is null for anonymous or local classes.
 */
fun View.requireViewAttr(attributeResId: Int): Int =
  context.requireAttrValue(attributeResId, javaClass.canonicalName)

fun Context.requireAttrValue(attributeResId: Int, componentName: String?): Int {
  // Returns the raw data word whatever its type; an unset attribute throws, naming it by resource
  // name.
  val typedValue = resolveTypedValue(attributeResId) ?: throw IllegalArgumentException(
    "$componentName requires a value for the " +
      "${resources.getResourceName(attributeResId)} attribute to be set in your app theme. You " +
      "can either set the attribute in your theme or update your theme to inherit from " +
      "Theme.MaterialComponents (or a descendant)."
  )
  return typedValue.data
}

fun Context.resolveBooleanAttr(attributeResId: Int, fallback: Boolean): Boolean =
  resolveTypedValue(attributeResId).let {
    // Any other resolved type, such as an integer, yields fallback rather than being read as a
    // flag.
    if (it != null && it.type == TypedValue.TYPE_INT_BOOLEAN) {
      it.data != 0
    } else {
      fallback
    }
  }

fun Context.resolveIntAttr(attributeResId: Int, fallback: Int): Int =
  resolveTypedValue(attributeResId).let {
    if (it != null) {
      it.data
    } else {
      fallback
    }
  }

fun Context.resolveTypedValue(attributeResId: Int): TypedValue? {
  val typedValue = TypedValue()
  // With resolveRefs true, references are followed to their final value; an unresolved attribute
  // yields null.
  return if (theme.resolveAttribute(attributeResId, typedValue, true)) {
    typedValue
  } else {
    null
  }
}

fun <T> requireNotNull(value: T?, message: String): T {
  if (value == null) {
    throw NullPointerException(message)
  }
  return value
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
  // OR-ing offset and byteCount is negative when either is, so one test catches both; comparing
  // against size - offset avoids overflowing offset + byteCount. Example: size 10, offset 8 and
  // byteCount 3 fail because 2 < 3.
  if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException(
      "size=" + size + " offset=" + offset + " byteCount=" + byteCount)
  }
}

fun ByteArray.rangeEquals(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int
): Boolean {
  // Bounds are not checked, so indexes past either array throw; a byteCount of zero returns true.
  for (i in 0 until byteCount) {
    if (this[i + offset] != other[i + otherOffset]) return false
  }

  return true
}

fun Any.getSimpleClassName(): String {
  return this::class.java.simpleName
}

fun Any?.identityHexString(): String {
  // The identity hash ignores any hashCode override; null gives "0".
  return Integer.toHexString(System.identityHashCode(this))
}

fun handleCoroutineException(
    context: CoroutineContext,
    exception: Throwable
) {
    // Invoke an exception handler from the context if present
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            // Returns so that the uncaught handling is not also invoked after the handler succeeds.
            return
        }
    } catch (t: Throwable) {
        // handler threw an exception
      var throwable = exception
        // The same exception rethrown passes on unwrapped; a different one is wrapped with the
        // original attached as suppressed, so neither is lost.
        if (t !== exception) {
            val newException = RuntimeException("Exception while trying to handle coroutine exception", t)
            newException.addSuppressed(exception)
          throwable = newException
        }
        handleUncaughtCoroutineException(context, throwable)
        return
    }
    // No handler in the context
    handleUncaughtCoroutineException(context, exception)
}

fun Job.callWithOptions(
    invokeImmediately: Boolean = false,
    closeOnCancel: Boolean = true,
    onCancelled: (cause: Throwable?) -> Unit
): DisposableHandle = invokeOnCompletion(invokeImmediately, closeOnCancel, onCancelled)

/**
 * A failure is wrapped in CompletedExceptionally, while a success is returned as the bare value.
 */
fun <T> Result<T>.toFailureOrValue(): Any? = exceptionOrNull()?.let { CompletedExceptionally(it) } ?: getOrNull()

/**
 * Only CompletedExceptionally becomes a failure; any other value, null included, is cast unchecked
 * to T, so a wrong type surfaces where the value is used.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun <T> Any?.toResultOrFailure(continuation: Continuation<T>): Result<T> =
    when (this) {
        is CompletedExceptionally -> Result.failure(this.cause)
        else -> Result.success(this as T)
    }

// Scales the alpha of [color] by [alphaFactor] and combines the result with [baseColor]
fun withAlphaFactor(baseColor: Int, color: Int, alphaFactor: Float): Int {
    // Example: alpha 200 with factor 0.5 becomes 100 before compositing over baseColor.
    val alpha = Math.round(Color.alpha(color) * alphaFactor)
    return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, alpha), baseColor)
}

fun createTintFilter(
    drawable: Drawable,
    tintList: ColorStateList?,
    tintMode: PorterDuff.Mode?
): PorterDuffColorFilter? {
    if (tintList == null || tintMode == null) {
        return null
    }
    // Takes the color for the drawable's current state, transparent when nothing matches.
    val color = tintList.getColorForState(drawable.state, Color.TRANSPARENT)
    return PorterDuffColorFilter(color, tintMode)
}

/**
 * Binary-searches the first [segments].size entries of [directory] for [k] + 1 and returns
 * the matching index, or the insertion point when there is no exact match.
 */
fun SegmentedByteString.binarySearchIndex(k: Int): Int {
  val coeff = directory
  val key = k + 1
  var low = 0
  var high = segments.size - 1

  while(true) {
    val index: Int
    if (low <= high) {
      val iterator = low + high ushr 1
      val temp = coeff[iterator]
      if (temp < key) {
        low = iterator + 1
        continue
      }
      if (temp > key) {
        high = iterator - 1
        continue
      }
      index = iterator
    } else {
      index = -(low + 1)
    }
    // inv undoes -(low + 1), so a miss returns low. Example: directory 3, 7, 10 and k 5 seek 6;
    // mid 1 holds 7 so high becomes 0, mid 0 holds 3 so low becomes 1, giving 1.
    return if (index < 0) index.inv() else index
  }
}

/**
 * Non-dispatched continuations print their toString plus identity hash, falling back to the class
 * name when toString throws.
 */
fun Continuation<*>.continuationToString(): String =
    if (this is DispatchedContinuation)
        toString()
    else runCatching {
        "$this@${identityHexString()}"
    }.getOrElse {
        "${javaClass.name}@${identityHexString()}"
    }

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>) {
    try {
        // Creates the coroutine, wraps it with the interceptor from completion's context and
        // starts it cancellably with Unit; a throw during creation or a synchronous start reaches
        // completion as a failure.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> ScopeCoroutine<T>.resumeCancellableWith(
    receiver: R, block: Function2<R, Continuation<T>, Any?>): Any? {
    // The parent job is attached when the coroutine is constructed, so nothing is set up here.
    val result = try {
        block(receiver, this)
    } catch (e: Throwable) {
        // The exception is captured as CompletedExceptionally so it takes the same path through
        // makeCompletingOnce as a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // COMPLETING_WAITING_CHILDREN means children still run, so the caller sees a suspension; a
    // CompletedExceptionally update rethrows its cause, and anything else is unboxed and returned.
    val update = makeCompletingOnce(result)
    if (update === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (update is CompletedExceptionally) {
        throw update.cause
    }
    return update.unboxState()
}

// 2xx and 4xx codes map to 0, 3xx and all other codes to 1
fun classifyHttpStatus(code: Int): Int {
    if (code in 200..299) {
        return 0
    } else if (code in 300..399) {
        return 1
    } else if (code in 400..499) {
        return 0
    } else {
        // Reached by codes below 200 and from 500 up.
        return 1
    }
}
