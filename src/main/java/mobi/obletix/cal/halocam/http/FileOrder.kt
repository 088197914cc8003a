package mobi.obletix.cal.halocam.http

/**
 * Сортировка фалов в списке
 */
internal enum class FileOrder(val halocamValue: Int) {
    /**
     * halocamValue, not ordinal, is the camera's code; keep each pairing when reordering.
     */
    Ascending(0),
    Descending(1)
}
