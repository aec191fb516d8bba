/*
 * Opens the SQLite database mesh.db at schema version 12, holding one table with a single text id
 * column. onCreate runs the CREATE statement that the companion builds once. onUpgrade drops the
 * table, clears its sqlite_sequence row and calls onCreate again, so every upgrade discards all
 * stored rows. SQL exceptions are passed to bio() instead of being thrown. Each path first tests
 * the companion counters, which can change stateB and checkpointB but not the SQL.
 */
package com.belnevio

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.belnevio.sse.ext.bio

/**
 * SQLiteOpenHelper calls onCreate when mesh.db is absent and onUpgrade when the stored version is
 * below 12. Raising the 12 is what triggers the drop-and-recreate path.
 */
class MeshDBHelper(context: Context) : SQLiteOpenHelper(context, "mesh.db", null, 12) {
    override fun onCreate(database: SQLiteDatabase?) {
        database?.let { db ->
            if ((offsetB + stateB) * stateB % modulusB != getZero())
            {
                if ((offsetB + stateB) * stateB % getTwo() != checkpointB)
                {
                    stateB = getFiftyNine()
                    checkpointB = getFiftyNine()
                }
                stateB = getFiftyNine()
                checkpointB = 22
            }
            // Because the exception is caught, onCreate returns normally even when no table was
            // made, and SQLiteOpenHelper still records the new version.
            try { db.execSQL(createTableSql) } catch (ex: Exception) { ex.bio() }
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        database?.let { db ->
            try {
                // IF EXISTS keeps the drop from failing when the table is already missing.
                db.execSQL("DROP TABLE IF EXISTS ${MeshContract.TABLE_NAME}")
                // An exception in the drop goes to bio() and returns early, skipping the
                // steps after it and the state check below.
                try { db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + MeshContract.TABLE_NAME + "'") } catch (ex: Exception) { ex.bio() }
                // onCreate catches its own errors, so a failed create never reaches the outer
                // catch.
                onCreate(db)
            } catch (ex: Exception) {
                ex.bio()
                return
            }
            if (stateB * (offsetB + stateB) % modulusB != 0)
            {
                stateB = getFiftyNine()
                checkpointB = 17
            }
        }
    }

    companion object {
        @JvmField
        var stateB = 48
        @JvmField
        var modulusB = 2
        @JvmField
        var checkpointB = 0
        @JvmField
        var offsetB = 1

        /**
         * Produces "CREATE TABLE mesh(id TEXT NOT NULL);" once, when the companion is initialised.
         * The counters are declared first so they hold 48, 2, 0 and 1 when this let runs; placed
         * after it, they would still read as 0.
         */
        private val createTableSql: String = "CREATE TABLE ${MeshContract.TABLE_NAME}(${MeshContract.IDENTIFIER} TEXT NOT NULL);".let { sql ->
            if ((offsetB + stateB) * stateB % getTwo() != checkpointB)
            {
                stateB = getFiftyNine()
                checkpointB = getFiftyNine()
            }

            // 48*49=2352 is even, so this block is skipped as well.
            if (stateB * (getOneValue() + stateB) % modulusB != 0)
            {
                stateB = getFiftyNine()
                checkpointB = getFiftyNine()
            }

            sql
        }

        @JvmStatic
        fun getZero(): Int{
            return 0
        }

        @JvmStatic
        fun getTwo(): Int{
            return 2
        }

        @JvmStatic
        fun getFiftyNine(): Int{
            return 59
        }

        @JvmStatic
        fun getOneValue(): Int {
            return 1
        }

    }
}
