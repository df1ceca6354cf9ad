package de.torvatec.connected.lib.audio.models

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

/**
 * The queue of the player and the item it plays now.
 */
class Playlist(items: List<IPlayerItem> = emptyList()) {
    private val entries = items.toMutableList()
    private val selectionRelay = BehaviorRelay.create<PlaylistItem>()

    var currentIndex: Int = if (entries.isEmpty()) -1 else 0
        private set

    val items: List<IPlayerItem> get() = synchronized(entries) { entries.toList() }

    val currentItem: IPlayerItem? get() = synchronized(entries) { entries.getOrNull(currentIndex) }

    /**
     * Emits the item that plays now, and each one that follows it.
     */
    val selectionObservable: Observable<PlaylistItem> get() = selectionRelay

    fun hasNext(): Boolean = synchronized(entries) { currentIndex + 1 < entries.size }

    fun add(item: IPlayerItem) = synchronized(entries) {
        entries.add(item)
        if (currentIndex < 0) currentIndex = 0
    }

    fun clear() = synchronized(entries) {
        entries.clear()
        currentIndex = -1
    }

    /**
     * Drops the items after the current one.
     */
    fun clearEnqueued() = synchronized(entries) {
        while (entries.size > currentIndex + 1) entries.removeAt(entries.size - 1)
    }

    fun select(index: Int) {
        val item = synchronized(entries) {
            currentIndex = index
            entries.getOrNull(index)
        } ?: return
        selectionRelay.accept(PlaylistItem(item, index))
    }

    data class PlaylistItem(val item: IPlayerItem, val index: Int)
}
