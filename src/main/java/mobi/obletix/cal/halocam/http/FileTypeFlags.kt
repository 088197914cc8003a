package mobi.obletix.cal.halocam.http

/**
 * Фильтры для файлов
 */
enum class FileTypeFlags(val raw: Int) {
    // Любой тип
    All(0),

    // Только видео
    Video(CameraFile.FileType.Video.raw),

    // Только фото
    Photo(CameraFile.FileType.Photo.raw)
}
