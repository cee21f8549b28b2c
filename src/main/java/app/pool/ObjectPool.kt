/*
 * A bounded last-in-first-out pool that keeps released objects in an array. The size field is the
 * next free slot. Release pushes onto the top and acquire pops from it, clearing the vacated slot
 * so the pool drops its reference. For example, with capacity 2, releasing A then B and then
 * acquiring returns B and leaves size 1.
 */
package app.pool

import pooled.Poolable

class ObjectPool {

    // 0: capacity given by the caller, 1: fixed capacity of 256
    val mode: Int
    var size: Int
    /**
     * Slots at indices below size hold pooled objects. Every slot at or above size is null.
     */
    val pool:  Array<Any?>

    constructor() {
        this.mode = 1
        this.size = 0
        this.pool = arrayOfNulls<Any>(256)
    }

    constructor(maxSize: Int) {
        this.mode = 0
        this.size = 0
        // A capacity of zero or less is rejected up front, so the array always has at least one
        // slot.
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            this.pool = arrayOfNulls<Any>(maxSize)
        }
    }

    fun acquire(): Any?  = when (mode) {
        0 -> if (this.size > 0) {
            val instance = this.pool[this.size - 1] as Any
            --this.size
            this.pool[this.size] = null
            instance
        } else {
            null
        }

        else -> {
            if (this.size > 0) {
                --this.size
                val instance = this.pool[this.size]
                this.pool[this.size] = null
                instance
            } else {
                null
            }
        }
    }

    fun release(instance: Poolable?) {
        // When the pool is full, the instance is silently dropped, with no error and no return
        // value.
        if (this.size < this.pool.size) {
            this.pool[this.size] = instance
            ++this.size
        }

    }

    fun releaseUnique(instance: Any): Boolean {
        // This is an identity check across the live slots, costing one comparison per pooled
        // object. A duplicate throws rather than being stored twice.
        for (index in 0 until this.size) {
            if (this.pool[index] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }

        // Unlike release, a full pool is reported to the caller by returning false.
        return if (this.size < this.pool.size) {
            this.pool[this.size] = instance
            ++this.size
            true
        } else {
            false
        }
    }

}
