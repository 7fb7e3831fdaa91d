/*
 * Test helper: the device's MediaStore, which Robolectric does not provide. A ContentProvider for the
 * "media" authority that keeps rows per collection (content://media/external/images/media,
 * .../video/media, .../downloads, ...; "external_primary" is the same volume). An inserted row gets
 * an _id, date_added (seconds) and a file of its own under _data, written and read through
 * openFile; _size is that file's length. Queries on a collection or on one row (content://.../id)
 * honour the projection and a one-column "column [ASC|DESC]" sort order, and ignore the selection;
 * as on the device, a collection query leaves out rows still marked is_pending. Every change is
 * notified to the registered ContentObservers.
 */
package com.bralebex.home

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import org.robolectric.Robolectric

class FakeMediaStore : ContentProvider() {
    private val collections = LinkedHashMap<String, MutableList<ContentValues>>()
    private var nextId = 1L
    private val dir: File by lazy { Files.createTempDirectory("media").toFile() }

    override fun onCreate() = true

    /** A file added as the device would hold it: a row of collection with the file's bytes. */
    fun add(collection: Uri, file: File, mime: String): Uri {
        val uri = insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
        })
        synchronized(this) { file.copyTo(File(row(uri)!!.getAsString(MediaStore.MediaColumns.DATA)), overwrite = true) }
        return uri
    }

    /** The rows of a collection as stored, pending ones included. */
    @Synchronized
    fun rows(collection: Uri): List<ContentValues> = collections[key(collection).first].orEmpty().map { ContentValues(it) }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        val row = ContentValues(values ?: ContentValues())
        row.put(MediaStore.MediaColumns._ID, id)
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000L)
        val name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "item"
        row.put(MediaStore.MediaColumns.DATA, File(dir, "${id}_$name").apply { createNewFile() }.absolutePath)
        collections.getOrPut(key(uri).first) { mutableListOf() } += row
        return ContentUris.withAppendedId(uri, id).also { notifyChange(it) }
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (collection, id) = key(uri)
        var rows = collections[collection].orEmpty().filter {
            if (id != null) it.getAsLong(MediaStore.MediaColumns._ID) == id else it.getAsInteger(MediaStore.MediaColumns.IS_PENDING) != 1
        }
        sortOrder?.trim()?.split(Regex("\\s+"))?.let { order ->
            val byColumn = compareBy<ContentValues>({ sortKey(it, order[0]) }, { it.getAsLong(MediaStore.MediaColumns._ID) })
            rows = rows.sortedWith(if (order.getOrNull(1).equals("DESC", true)) byColumn.reversed() else byColumn)
        }
        val columns = projection ?: (rows.flatMap { it.keySet() } + MediaStore.MediaColumns.SIZE).distinct().toTypedArray()
        val cursor = MatrixCursor(columns)
        rows.forEach { row -> cursor.addRow(columns.map { value(row, it) }) }
        return cursor
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val matched = matching(uri)
        matched.forEach { row -> values?.let { row.putAll(it) } }
        if (matched.isNotEmpty()) notifyChange(uri)
        return matched.size
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val matched = matching(uri)
        matched.forEach { row -> File(row.getAsString(MediaStore.MediaColumns.DATA)).delete() }
        collections[key(uri).first]?.removeAll(matched)
        if (matched.isNotEmpty()) notifyChange(uri)
        return matched.size
    }

    @Synchronized
    override fun getType(uri: Uri): String? = row(uri)?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = synchronized(this) { row(uri)?.getAsString(MediaStore.MediaColumns.DATA) } ?: throw FileNotFoundException("no media row: $uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    /** The collection path ("external/video/media") and the row id, when the uri names one. */
    private fun key(uri: Uri): Pair<String, Long?> {
        val segments = uri.pathSegments.map { if (it == MediaStore.VOLUME_EXTERNAL_PRIMARY) MediaStore.VOLUME_EXTERNAL else it }
        val id = segments.lastOrNull()?.toLongOrNull()
        return (if (id != null) segments.dropLast(1) else segments).joinToString("/") to id
    }

    private fun matching(uri: Uri): List<ContentValues> {
        val (collection, id) = key(uri)
        return collections[collection].orEmpty().filter { id == null || it.getAsLong(MediaStore.MediaColumns._ID) == id }
    }

    private fun row(uri: Uri): ContentValues? = key(uri).second?.let { matching(uri).firstOrNull() }

    private fun value(row: ContentValues, column: String): Any? =
        if (column == MediaStore.MediaColumns.SIZE && !row.containsKey(column)) File(row.getAsString(MediaStore.MediaColumns.DATA)).length() else row.get(column)

    private fun sortKey(row: ContentValues, column: String): Comparable<*>? =
        when (val v = value(row, column)) { null -> null; is Number -> v.toLong(); else -> v.toString() }

    private fun notifyChange(uri: Uri) = context?.contentResolver?.notifyChange(uri, null)

    companion object {
        /** Registers a new, empty MediaStore for the running test. */
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
