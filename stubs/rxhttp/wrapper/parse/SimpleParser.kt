// Replacement for RxHttp 2.x's rxhttp.wrapper.parse.SimpleParser, written from the app's calls: an anonymous or
// named subclass `SimpleParser<Model>()` captures Model's type; the body is parsed with Gson.
package rxhttp.wrapper.parse

import rxhttp.wrapper.utils.GsonUtil
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class SimpleParser<T> {
    private val type: Type

    /** For subclasses: the type argument given to SimpleParser is the parsed type. */
    protected constructor() {
        type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        this.type = type
    }

    fun parse(body: String): T =
        GsonUtil.fromJson<T>(body, type) ?: throw IllegalStateException("empty response, expected $type")
}
