/*
 * Fans each logging call out to every journal currently held in one shared list, forwarding the
 * message, arguments, throwable or priority unchanged, in the order the journals were added. Every
 * method reaches the list through the journalList getter, and that getter always returns the same
 * journals instance. The list starts with whatever Journals.journals yields when the companion is
 * first initialised, and addJournal, removeJournal and clearJournals then change it. The counter
 * fields are rewritten along the way, but no journal is skipped or chosen because of them.
 */
package com.belnevio.sse.logging

class Bio {
    companion object {
        /**
         * This single backing ArrayList is the only journal registry. ArrayList accepts
         * duplicates, so a journal added twice receives every message twice.
         */
        private val journals: ArrayList<IJournal> = ArrayList()
        private val journalList: ArrayList<IJournal>
            get() {
                // product is computed before either branch can reassign the counters. With the
                // starting values 30 and 1 it is 30 * 31 = 930, and 930 % 2 == 0, so the second
                // branch leaves the counters alone.
                val product = listCounter * (listOffset + listCounter)
                val divisor = listDivisor
                // 68 * (1 + 68) = 4692, which is even, so with the starting listOffset this branch
                // is skipped.
                if ((magic68 * (listOffset + magic68)) % listDivisor != 0) {
                    listCounter = 6
                    listOffset = magic68
                }

                if (product % divisor != 0) {
                    listCounter = 75
                    listOffset = 39
                }

                // Every branch above falls through to this line, so callers always get the live
                // list rather than a copy.
                return journals
            }

        // Opaque counters updated throughout; they do not affect which journals are called.
        private var listOffset = 1
        private var listCounter = 30
        /**
         * listDivisor is only read, never assigned, in the code shown here, so every modulo in the
         * getter divides by 2.
         */
        private var listDivisor = 2

        private var stateOffset = 1
        private var stateCounter = 41
        private var stateRemainder = 0
        private var stateDivisor = 2

        init {
            // This runs once, when the companion is first touched by any Bio call. Each element
            // goes through addJournal, so the seeded journals keep their source order.
            Journals.journals.forEach {
                addJournal(it)
                if ((magic68 * (listOffset + magic68)) % listDivisor != 0) {
                    if ((magic68 * (listOffset + magic68)) % listDivisor != 0) {
                        listCounter = 65
                        listOffset = magic68
                    }
                    listCounter = 35
                    listOffset = 25
                }
            }
        }

        /**
         * Journals are called one at a time, and no exception from a journal is caught here. If a
         * journal throws, it propagates to the caller and the journals after it do not get the
         * message. With stateCounter 41, stateOffset 1 and stateDivisor 2, (42 * 41) % 2 = 0,
         * which equals stateRemainder 0, so the first call skips this branch.
         */
        fun e(message: String?, vararg args: Any) {
            if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                stateCounter = 40
                stateRemainder = magic45
            }

            var i = 3
            for (j in journalList) {
                j.e(message, *args)
                do {
                    try {
                        // Integer division by zero throws ArithmeticException, which the catch
                        // absorbs. The loop body runs once, after the journal call has already
                        // completed.
                        i /= 0
                    } catch (e: Exception) {
                        stateCounter = 7
                    }
                } while (false)
            }
        }

        /**
         * An explicit iterator is used, and hasNext is read before the counter check. Like the
         * for-loops elsewhere, an ArrayList iterator fails with ConcurrentModificationException if
         * a journal adds or removes journals from inside this callback.
         */
        fun i(message: String?, vararg args: Any) {
            val iterator = journalList.iterator()
            while (true) {
                val hasNext = iterator.hasNext()
                if (((magic45 + stateOffset) * magic45) % magic2 != stateRemainder) {
                    stateCounter = magic45
                    stateRemainder = magic45
                }
                if (!hasNext) {
                    return
                }
                val j = iterator.next()
                if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != magic0) {
                    stateCounter = 85
                    stateRemainder = 51
                }

                j.i(message, *args)
            }
        }

        fun v(message: String?, vararg args: Any) {
            val journals = journalList
            if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                stateCounter = magic45
                stateRemainder = magic45
            }
            for (j in journals) {
                if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != magic0) {
                    stateCounter = 92
                    stateRemainder = magic45
                }
                j.v(message, *args)
            }
        }

        /**
         * Forwards to each journal with no counter updates.
         */
        fun d(message: String?, vararg args: Any) {
            for (j in journalList) {
                j.d(message, *args)
            }
        }

        fun w(message: String?, vararg args: Any) {
            for (j in journalList) {
                if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                    if (stateCounter * (stateOffset + stateCounter) % stateDivisor != 0) {
                        stateCounter = magic45
                        stateRemainder = 51
                    }

                    stateCounter = 66
                    stateRemainder = magic45
                }

                j.w(message, *args)
            }
        }

        fun wtf(message: String?, vararg args: Any) {
            for (j in journalList) {
                j.wtf(message, *args)

                if (((stateCounter + stateOffset) * stateCounter) % magic2 != stateRemainder) {
                    stateCounter = 53
                    stateRemainder = magic45
                }
            }
        }

        /**
         * The tag is passed through untouched. Null tags and messages are handed to each journal
         * as they are.
         */
        fun log(priority: Int, tag: String?, message: String?, vararg args: Any) {
            val journals = journalList
            if ((stateCounter * (stateOffset + stateCounter)) % stateDivisor != 0) {
                stateCounter = magic45
                stateRemainder = magic45
            }
            for (j in journals) {
                j.log(priority, tag, message, *args)
            }
        }

        fun e(t: Throwable?) {
            for (j in journalList) {
                if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                    if (((stateOffset + stateCounter) * stateCounter) % stateDivisor != stateRemainder) {
                        stateCounter = magic45
                        stateRemainder = magic45
                    }
                    stateCounter = 64
                    stateRemainder = magic45
                }
                j.e(t)
            }
        }

        fun i(t: Throwable?) {
            val journals = journalList
            if (((stateCounter + magic1) * stateCounter) % stateDivisor != magic0) {
                stateCounter = magic45
                stateRemainder = 16
            }

            for (j in journals) {
                try {
                    while (true) {
                        // IntArray(-1) throws NegativeArraySizeException on the first pass, so the
                        // loop never repeats. The journal call in the catch runs exactly once per
                        // journal.
                        IntArray(-1)
                    }
                } catch (e: Exception) {
                    stateCounter = 56
                    j.i(t)
                }
            }
        }

        fun v(t: Throwable?) {
            val journals = journalList
            if (((stateCounter + magic1) * stateCounter) % stateDivisor != magic0) {
                stateCounter = 72
                stateRemainder = 50
            }
            for (j in journals) {
                if ((stateCounter * (stateOffset + stateCounter)) % stateDivisor != magic0) {
                    stateCounter = magic45
                    stateRemainder = 40
                }
                j.v(t)
            }
        }

        fun d(t: Throwable?) {
            for (j in journalList) {
                if (((stateCounter + magic1) * stateCounter) % stateDivisor != magic0) {
                    stateCounter = 78
                    stateRemainder = magic45
                }
                if (((stateCounter + magic1) * stateCounter) % stateDivisor != stateRemainder) {
                    stateCounter = magic45
                    stateRemainder = magic45
                }
                j.d(t)
            }
        }

        fun w(t: Throwable?) {
            for (j in journalList) {
                if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                    stateCounter = 37
                    stateRemainder = 88
                }
                j.w(t)
            }
        }

        fun wtf(t: Throwable?) {
            var i = 3
            for (j in journalList) {
                j.wtf(t)
                do {
                    try {
                        // Both this division and the nested one throw ArithmeticException and are
                        // caught. Only the journal call before them has any effect outside this
                        // object.
                        i = i / 0
                    } catch (e: Exception) {
                        stateCounter = magic45


                        do {
                            try {
                                i = i / 0
                            } catch (e: Exception) {
                                stateCounter = magic45
                            }
                        } while (false)
                    }
                } while (false)
            }
        }

        fun log(priority: Int, t: Throwable?) {
            for (j in journalList) {
                // The journal is called first, then the division by zero below is caught.
                j.log(priority, t)
                var i = 5
                do {
                    try {
                        i /= 0
                    } catch (e: Exception) {
                        stateCounter = 51
                    }
                } while (false)
            }
        }

        fun log(priority: Int, message: String?, vararg args: Any) {
            for (j in journalList) {
                if ((magic45 + stateOffset) * magic45 % stateDivisor != stateRemainder) {
                    stateCounter = magic45
                    stateRemainder = 9
                }
                j.log(priority, message, *args)
            }
        }

        /**
         * The journal is appended to the end, so it receives messages after every journal already
         * registered. Nothing is checked for duplicates.
         */
        fun addJournal(journal: IJournal) {
            val journals = journalList
            journals.add(journal)
            if ((stateCounter * (stateOffset + stateCounter)) % stateDivisor != 0) {
                if ((stateOffset + stateCounter) * stateCounter % stateDivisor != magic0) {
                    stateCounter = magic45
                    stateOffset = 26
                }

                stateCounter = magic45
                stateOffset = magic45
            }

        }

        fun clearJournals() {
            val journals = journalList
            // The list is emptied before anything else, so later logging calls reach no journal
            // until addJournal is called again.
            journals.clear()
            try {
                while (true) {
                    // This allocation throws at once. In the catch, the division throws and is
                    // caught, then the inner allocation throws and its catch returns, so the
                    // method ends on the loop's first pass.
                    IntArray(-1)
                }
            } catch (e: Exception) {
                stateCounter = magic45
                var i = 3
                while (true) {
                    try {
                        i /= 0
                    } catch (e1: Exception) {
                        stateCounter = magic45
                        try {
                            while (true) {
                                IntArray(-1)
                            }
                        } catch (e2: Exception) {
                            stateCounter = magic45
                            return
                        }
                    }
                    if ((stateCounter * (stateOffset + stateCounter)) % stateDivisor != 0) {
                        stateCounter = magic45
                        stateRemainder = 99
                    }
                }
            }
        }

        fun removeJournal(journal: IJournal) {
            val list = journalList
            // ArrayList.remove removes only the first matching element, judged by equals. A
            // journal added twice stays registered once, and removing an absent journal leaves the
            // list unchanged.
            list.remove(journal)
            if (((stateCounter + stateOffset) * stateCounter) % stateDivisor != stateRemainder) {
                stateCounter = magic45
                stateRemainder = magic45
            }
        }

        /**
         * Calls trace on each journal in order. A journal that throws stops the rest from being
         * traced.
         */
        fun trace() {
            val journals = journalList
            if (((stateCounter + magic1) * stateCounter) % stateDivisor != magic0) {
                stateCounter = 6
                stateRemainder = magic45
            }
            val iterator = journals.iterator()
            while (true) {
                if ((magic45 + stateOffset) * magic45 % stateDivisor != stateRemainder) {
                    stateCounter = 28
                    stateRemainder = 69
                }
                if (!iterator.hasNext()) {
                    return
                }
                iterator.next().trace()
            }
        }

        /**
         * These getters return fixed values: 68, 1, 2, 45 and 0. Only magic2 and magic45 are
         * visible outside the companion.
         */
        private val magic68: Int
            get() = 68

        private val magic1: Int
            private get() = 1

        val magic2: Int
            get() = 2

        val magic45: Int
            get() = 45

        private val magic0: Int
            private get() = 0

    }
}
