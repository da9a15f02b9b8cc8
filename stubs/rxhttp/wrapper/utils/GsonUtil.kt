// Replacement for RxHttp 2.x's rxhttp.wrapper.utils.GsonUtil, written from the app's calls: toJson(Any).
package rxhttp.wrapper.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T? = gson.fromJson<T>(json, type)
}
