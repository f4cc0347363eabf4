/*
 * Flattens a list of cell maps into one ordered map of post-back arguments. Each cell's "KEYS" map
 * says which output key reads which cell field. Plain entries become single string values. Nested
 * map entries collect tiles into a list for each output key, and that list is turned into its
 * string form once all cells are read. Extras are merged last, so an extra replaces any value
 * built from the cells under the same key.
 */
package org.vp.android.apps.search.common.helpers

object VPPostArgsUtils {
    private val tag = VPPostArgsUtils::class.java.simpleName

    /**
     * Later cells overwrite earlier ones under the same scalar key. The LinkedHashMap keeps each
     * key at the place where it was first inserted, so key order follows the first cell that
     * produced each key.
     */
    fun grabPostBackArgumentsFromSections(cells: List<Map<String, Any>?>, extras: Map<String, Any>?): Map<String, Any> {
        VPLog.d(tag, "--- Start grabPostBackArgumentsFromSections ---")
        val returnMap = LinkedHashMap<String, Any>()
        val returnSubListMap = LinkedHashMap<String, Any>()
        for (cell in cells) {
            // Null cells, and cells without a non-empty map under "KEYS", add nothing to the
            // result.
            val keysMap = cell?.get("KEYS") as? Map<String, Any>
            if (cell != null && keysMap != null && keysMap.isNotEmpty()) {
                for (keyMapKey in keysMap.keys) {
                    val keyMapValue = keysMap[keyMapKey]
                    if (keyMapValue is Map<*, *>) {
                        val valueMap = keyMapValue as Map<String, Any>
                        // The list is created even if this cell yields no tile, so the output key
                        // still appears at the end with "[]" as its value.
                        if (!returnSubListMap.containsKey(keyMapKey)) {
                            returnSubListMap[keyMapKey] = ArrayList<Any>()
                        }

                        // -- Build up the tiles value map
                        val tileMap = HashMap<String, Any>()
                        // -- Set once any key:value tile entry is seen
                        var valueMatch = false

                        // -- Go through the keys
                        for (valueMapKey in valueMap.keys) {
                            val valueMapValue = valueMap[valueMapKey]

                            // -- Handle case where tile cell is just the key:value pair
                            if (valueMapValue is String) {
                                // The inner value names the cell field to read; for example
                                // {"url":"photoUrl"} puts the cell's photoUrl value under "url" in
                                // the tile.
                                val cellValue = cell[valueMapValue].toString()
                                if (StringHelper.isStringValid(cellValue) && StringHelper.isStringValid(valueMapKey)) {
                                    tileMap[valueMapKey] = cellValue
                                }
                                // This is set even when the value fails the checks above, so a
                                // tile map, possibly empty, is appended for this cell.
                                valueMatch = true
                            } else if (valueMapValue is Map<*, *>) {
                                val tileSubMap = valueMapValue as Map<String, Any>
                                // A nested map reads a list of row maps stored in the cell under
                                // the inner key itself, not under the output key; a missing value
                                // or one that is not a list is skipped.
                                val subList = cell[valueMapKey] as? ArrayList<Map<String, Any>>
                                if (subList != null && !subList.isEmpty()) {
                                    for (subListMap in subList) {
                                        if (!subListMap.isEmpty()) {
                                            for (subValueMapKey in tileSubMap.keys) {
                                                val subValueMapValue = tileSubMap[subValueMapKey]
                                                if (subValueMapValue is String) {
                                                    val subCellValue = subListMap[subValueMapValue].toString()
                                                    if (StringHelper.isStringValid(subCellValue) && StringHelper.isStringValid(subValueMapKey)) {
                                                        // Each matched sub-field becomes its own one-entry
                                                        // map in the output list, so a row with two mapped
                                                        // fields adds two separate maps, and they land ahead
                                                        // of this cell's tile map.
                                                        val subTileMap = HashMap<String, Any>()
                                                        subTileMap[subValueMapKey] = subCellValue
                                                        val existingMapList = returnSubListMap[keyMapKey] as? MutableList<Any>
                                                                ?: ArrayList()
                                                        existingMapList.add(subTileMap)
                                                        returnSubListMap[keyMapKey] = existingMapList
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (valueMatch) {
                            val existingList = returnSubListMap[keyMapKey] as? MutableList<Any>
                                    ?: ArrayList()
                            existingList.add(tileMap)
                            returnSubListMap[keyMapKey] = existingList
                        }
                    } else {
                        val iKeyMapValue = StringHelper.strSafe(keyMapValue)
                        val cellValue = cell[iKeyMapValue].toString()
                        // Keys containing "FG_" become a one-character flag: a cell value "Yes"
                        // gives "Y", and a value that fails the check gives "N".
                        if (keyMapKey.contains("FG_")) {
                            if (StringHelper.isStringValid(cellValue)) {
                                returnMap[keyMapKey] = cellValue.substring(0,1)
                            } else {
                                returnMap[keyMapKey] = "N"
                            }
                        } else if (StringHelper.isStringValid(cellValue) && StringHelper.isStringValid(keyMapKey)) {
                            returnMap[keyMapKey] = cellValue
                        }
                    }
                }
            }
        }

        for (key in returnSubListMap.keys) {
            // Each list is stored as its toString form, for example [{url=a.jpg}], and replaces
            // any scalar value already under that key.
            returnMap[key] = returnSubListMap[key].toString()
        }

        if (extras != null && extras.isNotEmpty()) {
            // putAll keeps the extras' own value types, so unlike the entries built from cells,
            // these need not be strings.
            returnMap.putAll(extras)
        }

        VPLog.d(tag, "Postback values are $returnMap")
        return returnMap
    }
}
