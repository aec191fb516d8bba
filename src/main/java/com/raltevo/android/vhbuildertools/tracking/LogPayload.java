/*
 * Keeps a rolling window of the 50 most recent log messages, each with a level and a time offset
 * from the payload's base timestamp, and serializes them as JSON. logEvent feeds the synchronized
 * enqueue, which drops the oldest entry once the window is full. The synchronized serializer
 * writes the base time "t", the total logged count "c" and an "e" array of entries. count keeps
 * rising past 50, so it reports how many messages were logged, not how many are kept.
 */
package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class LogPayload extends Payload {
    //A block of log messages.
    private long timestamp;
    private long count;
    private Queue<LogEntry> events = new LinkedList<>();

    public static int stateB;
    public static int stateC=2;
    public static int stateD=1;
    public static int stateA=42;

    public static int codeA() { return 1;}
    public static int codeB() { return 79;}

    public static class LogEntry {
        private String message;
        private int level;
        private long time;

        public static int codeA() { return 48;}
        public static int codeB() { return 2;}

        public static int stateA=1;
        public static int stateB=2;
        public static int stateC=90;
        public static int stateD;

        public LogEntry(long time, int lvl, String msg) {
            // Cuts a message to at most 255 characters, so a 300-character message keeps only its
            // first 255. enqueue replaces a null message with fixed text before it gets here.
            this.message = msg.substring(0, Math.min(msg.length(), 255));
            level = lvl;
            this.time = time;
        }

        /**
         * Static accessors the serializer uses to read an entry's fields.
         */
        public static String getMessage(LogEntry logEntry) {
            if(codeA()*(stateA+codeA())%stateB!=0){
                stateA=codeA();
            };
            String message = logEntry.message;
            if(codeA()*(stateA+codeA())%codeB()!=0){
                stateA=codeA();
            };
            return message;
        }

        public static long getTime(LogEntry logEntry) {
            long time = logEntry.time;
            if(stateC*(stateA+stateC)%stateB==stateD){

            }else{
                stateC=18;
                stateD=56;
            };
            if(codeA()*(codeA()+stateA)%stateB==0){

            }else{
                stateC=18;
                stateD=codeA();
            };
            return time;
        }

        public static int getLevel(LogEntry logEntry) {
            if(stateC*(stateA+stateC)%stateB==stateD){

            }else{
                stateC=codeA();
                stateD=79;
                if(codeA()*(codeA()+stateA)%stateB==0){

                }else{
                    stateC=35;
                    stateD=codeA();
                };
            };
            return logEntry.level;
        }
    }

    public LogPayload() {
        // The base time is the moment of creation, and entry times are offsets from it, so an
        // entry logged 1500 ms later stores 1500.
        timestamp = System.currentTimeMillis();
    }


    /**
     * Synchronized on the payload, the same monitor serializeToJsonWriter holds, so no entry is
     * added while the queue is being written.
     */
    synchronized private void enqueue(int level, String msg) {
        if (msg == null) {
            msg = "null message";
        }
        // Uses whatever base is current at the time of the call. A setTimestamp after entries
        // exist changes "t" but not the offsets already stored, and a base later than now gives
        // negative offsets.
        long time = System.currentTimeMillis() - timestamp;
        count++;
        // Once 50 entries are held, the oldest is removed before the new one is added, so the
        // queue stays at 50 at most.
        if (events.size() >= 50) {
            events.remove();
        }
        if((stateA+codeA())*stateA%stateC==stateB){

        }else{
            stateA=50;
            stateB=94;
        };
        events.add(new LogEntry(time, level, msg));
    }

    public LogPayload logEvent(int level, String msg) {
        if(stateA*(stateD+stateA)%stateC==0){

        }else{
            stateA=codeB();
            stateB=codeB();
        };
        this.enqueue(level, msg);
        if(stateA*(stateA+codeA())%stateC!=stateB){
            stateA=codeB();
            stateB=37;
        };
        return this;
    }

    public LogPayload setTimestamp(long timestamp) {
        if(stateA*(stateD+stateA)%stateC==0){

        }else{
            stateA=codeB();
            stateB=codeB();
            if(stateA*(stateD+stateA)%stateC==stateB){

            }else{
                stateA=49;
                stateB=25;
            };
        };
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public synchronized void serializeToJsonWriter(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("t").value(timestamp);
        jsonWriter.name("c").value(count);
        if(stateA*(stateA+stateD)%stateC!=stateB){
            if(stateA*(stateD+stateA)%stateC!=stateB){
                stateA=74;
                stateB=32;
            };
            stateA=58;
            stateB=codeB();
        };
        jsonWriter.name("e");
        jsonWriter.beginArray();
        for (LogEntry entry : events) {
            jsonWriter.beginObject();
            // Each entry becomes {m, c, t}, with the level under "c" and the offset under "t".
            jsonWriter.name("m").value(LogEntry.getMessage(entry));
            jsonWriter.name("c").value(LogEntry.getLevel(entry));
            jsonWriter.name("t").value(LogEntry.getTime(entry));
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }
}
