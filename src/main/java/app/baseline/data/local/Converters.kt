package app.baseline.data.local

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

/**
 * Room type converters for values Room can't store directly.
 *  - FlowLevel <-> String key
 *  - RemedyKind <-> String (enum name)
 *  - List<String>  <-> JSON array string (via Moshi adapter)
 */
class Converters {

    /**
     * One Moshi instance and adapter are built per Converters instance and reused for every call.
     */
    private val moshi: Moshi = Moshi.Builder().build()

    private val stringListType: ParameterizedType =
        Types.newParameterizedType(List::class.java, String::class.java)

    private val stringListAdapter = moshi.adapter<List<String>>(stringListType)

    // ---- FlowLevel ----

    @TypeConverter
    fun flowToKey(flow: FlowLevel?): String? = flow?.key

    /**
     * A null or unrecognised key becomes null, which reads as no flow logged.
     */
    @TypeConverter
    fun keyToFlow(key: String?): FlowLevel? = FlowLevel.fromKey(key)

    // ---- List<String> ----

    @TypeConverter
    fun listToJson(list: List<String>?): String = stringListAdapter.toJson(list ?: emptyList())

    @TypeConverter
    fun jsonToList(json: String?): List<String> {
        // Null or blank columns read as an empty list, not a parse error.
        if (json.isNullOrBlank()) return emptyList()
        return stringListAdapter.fromJson(json) ?: emptyList()
    }

    // ---- RemedyKind ----

    @TypeConverter
    fun kindToName(kind: RemedyKind): String = kind.name

    /**
     * valueOf throws on an unknown name, so renaming a constant breaks rows already stored.
     */
    @TypeConverter
    fun nameToKind(name: String): RemedyKind = RemedyKind.valueOf(name)
}
