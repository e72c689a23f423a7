/*
 * Builds handlers whose messages are posted asynchronously, using Handler.createAsync on API 28
 * and up and a hidden three-argument constructor below that, and tries once at load time to wrap a
 * main-looper handler in a coroutine dispatcher.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlers {

    init {
        // stays null when the main handler can't be created
        val mainDispatcher: HandlerDispatcher? = try {
            createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun createHandler(looper : Looper): Handler {
        val sdk = Build.VERSION.SDK_INT
        when {
            sdk >= 28 -> { // P
                val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return createAsync.invoke(null, looper) as Handler
            }
            else -> {
                var constructor: Constructor<*>
                try {
                    constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    // Without that constructor the handler falls back to a plain, non-asynchronous
                    // one.
                    return Handler(looper)
                }
                // The final true asks for an asynchronous handler, and the callback is left null.
                return constructor.newInstance(looper, null, true) as Handler
            }
        }
    }



    @Volatile
    private var choreographer: Choreographer? = null
}
