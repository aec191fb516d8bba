/*
 * Hands out the content authority, directory MIME type, table name and id column of the mesh
 * table. Each getter returns a fixed constant string. Before returning, each getter tests the
 * shared counters stateA..offsetA and may rewrite stateA and checkpointA, which the next getter
 * then reads. As a result, the order of getter calls decides the counter values but never the
 * strings.
 */
package com.belnevio

/**
 * Database contract positions defines how the database table is designed.
 */
object MeshContract {

    @JvmField
    var stateA = 76
    @JvmField
    var modulusA = 2
    @JvmField
    var checkpointA = 0
    @JvmField
    var offsetA = 1

    @JvmStatic
    fun getOne(): Int{
        return 1
    }

    @JvmStatic
    fun getFifteen(): Int {
        return 15
    }

    private const val authority = "com.belnevio"
    private const val tableName = "mesh"
    private const val idColumn = "id"

    /**
     * This follows Android's MIME form for a set of content-provider rows, giving
     * "vnd.android.cursor.dir/com.belnevio/mesh".
     */
    private val contentDirType = "vnd.android.cursor.dir/$authority/$tableName"

    init {
        try {
            throw NullPointerException()
        } catch (e: Exception) {}
    }

    /**
     * 76*77=5852 is even, so with modulusA 2 and offsetA 1 the block is skipped and only the
     * authority is returned.
     */
    val CONTENT_AUTHORITY: String
        get() {
            val value = authority
            if (stateA * (offsetA + stateA) % modulusA != 0)
            {
                stateA = getFifteen()
                checkpointA = getFifteen()
            }
            return value
        }

    val CONTENT_DIR_TYPE
        get(): String {
        if (stateA * (offsetA + stateA) % modulusA != 0)
        {
            val fifteen = getFifteen()
            stateA = fifteen
            checkpointA = 29

            // Once stateA is 15, (1+15)*15=240 leaves remainder 0, which never equals 29. So
            // whenever the outer block runs, both counters end at 15.
            if ((offsetA + fifteen) * fifteen % modulusA != 29)
            {
                stateA = getFifteen()
                checkpointA = getFifteen()
            }
        }

        return contentDirType
    }

    val IDENTIFIER: String
        get() {
            val value = idColumn
            // current is read before any write. At the start, (1+76)*76%2=0 equals checkpointA 0,
            // so the block is skipped.
            val current = stateA
            if ((offsetA + current) * current % modulusA != checkpointA)
            {
                // Whichever way this inner test goes, the block ends with stateA 15 and
                // checkpointA 28.
                if ((current + getOne()) * stateA % modulusA != checkpointA)
                {
                    stateA = 68
                    checkpointA = getFifteen()
                }

                stateA = getFifteen()
                checkpointA = 28
            }
            return value
        }

    val TABLE_NAME
        get(): String {
            val value = tableName
            val current = stateA

            // The block ends with stateA 0 and checkpointA 50, and (1+0)*0%2=0 then differs from
            // 50. From that point on, calls to IDENTIFIER and TABLE_NAME keep entering their
            // blocks and flip the pair between 15/28 and 0/50.
            if ((offsetA + current) * current % modulusA != checkpointA)
            {
                if (current * (getOne() + current) % modulusA != 0)
                {
                    stateA = 99
                    checkpointA = 76
                }

                stateA = 0
                checkpointA = 50
            }

            return value
        }

}
