/*
 * Writes and checks the one-byte ChangeCipherSpec record, whose only valid body is the value 1.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;

public class ChangeCipherSpec implements RecordLayer
{
   @Override
   public int getInputSize()
   {
      return 1;
   }

   @Override
   public int getOutputSize()
   {
      return 20;
   }

   @Override
   public void putInput(ByteBuffer destination)
   {
      destination.put((byte)1);
   }

   @Override
   public void takeOutput(ByteBuffer source)
   {
      // The body must be exactly one byte; any other size raises alert 47 before anything is
      // consumed, and a byte other than 1 raises the same alert.
      if(source.remaining() != 1)
      {
         throw new HandshakeException(
            "ChangeCipherSpec record was wrong size (expected 1): " + source.remaining(),
            47
         );
      }
      byte value = source.get();
      if(value != 1)
      {
         throw new HandshakeException(
            "ChangeCipherSpec contained a bad value: " + value,
            47
         );
      }
   }

   void print(boolean isRead)
   {
      if(Debug.isVerbose())
      {
         Debug.println((isRead ? "***READ " : "***WRITE ") + "ChangeCipherSpec");
      }
   }
}
