/*
 * Keeps a bounded list of audio metadata, looked up by audio item id. One lock guards add, clear
 * and get so they can run from different threads, and when the list is full the oldest entry is
 * dropped.
 */
package de.torvatec.connected.lib.audio.player

import de.torvatec.connected.lib.audio.models.IAudioMetadata

class MetadataCache(private val capacity: Int = 10) {

  private val cacheLock = Any()
  private val items = mutableListOf<IAudioMetadata>()

  private fun getItemIndex(id: String): Int {
    return items.indexOfFirst { it.audioItemId == id }
  }

  fun add(item: IAudioMetadata) {
    synchronized(cacheLock) {
      // Eviction runs before the duplicate check, so replacing an id that is already present in a
      // full cache still removes the oldest item. With capacity 10, that leaves 9 entries.
      if (items.size >= capacity) {
        items.removeAt(0)
      }
      val itemIndex = getItemIndex(item.audioItemId)

      if (itemIndex != -1) {
        items[itemIndex] = item
      } else {
        items.add(item)
      }
    }
  }

  fun clear() {
    synchronized(cacheLock) {
      items.clear()
    }
  }

  operator fun get(id: String): IAudioMetadata? {
    synchronized(cacheLock) {
      val itemIndex = getItemIndex(id)
      if (itemIndex != -1) {
        return items[itemIndex]
      }
    }
    return null
  }
}
