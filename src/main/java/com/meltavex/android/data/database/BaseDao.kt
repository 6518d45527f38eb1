/*
 * Generic Room DAO base for single items and lists. Inserts replace conflicting rows and return
 * row ids, while update and delete return how many rows changed.
 */
package com.meltavex.android.data.database

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {

    /**
     * On a primary key clash the existing row is deleted and replaced, and the returned row id
     * belongs to the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(obj: T): Long

    /**
     * Returns one row id per item, in the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(obj: List<T>): List<Long>

    @Update
    suspend fun update(obj: T): Int

    /**
     * Rows that match no primary key are skipped, so the count can be less than the list size.
     */
    @Update
    suspend fun update(obj: List<T>): Int

    @Delete
    suspend fun delete(obj: T): Int

    @Delete
    suspend fun delete(obj: List<T>): Int

}
