/*
 * Argument checks for byte-buffer operations, in pairs that test the same conditions but throw
 * JSAFE_InputException or, for the Use variants, JSAFE_InvalidUseException. Input checks reject a
 * null buffer, a negative offset or length, and a length beyond the bytes left after the offset;
 * the output checks add null and negative-offset tests.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.JSAFE_InputException;
import com.rsa.jsafe.JSAFE_InvalidUseException;

public class BufferChecks {
   public static void checkInput(byte[] input, int offset) throws JSAFE_InputException {
      // With length 0 this still rejects an offset past the end: for an 8-byte buffer offset 8
      // passes, while offset 9 fails because 0 > -1.
      checkInputRange(input, offset, 0);
   }

   public static void checkInputUse(byte[] input, int offset) throws JSAFE_InvalidUseException {
      checkInputRangeUse(input, offset, 0);
   }

   public static void checkInputRange(byte[] input, int offset, int length) throws JSAFE_InputException {
      if (input == null) {
         throw new JSAFE_InputException("Input buffer is null.");
      } else if (offset < 0) {
         throw new JSAFE_InputException("Invalid value for input buffer offset, must be >= 0.");
      } else if (length < 0) {
         throw new JSAFE_InputException("Invalid value for input length, must be >= 0.");
      } else if (length > input.length - offset) {
         // Comparing against input.length - offset, both non-negative by this point, avoids the
         // overflow that offset + length could hit.
         throw new JSAFE_InputException("Invalid value for input length, must not be greater than the number of available bytes.");
      }
   }

   public static void checkInputRangeUse(byte[] input, int offset, int length) throws JSAFE_InvalidUseException {
      if (input == null) {
         throw new JSAFE_InvalidUseException("Input buffer is null.");
      } else if (offset < 0) {
         throw new JSAFE_InvalidUseException("Invalid value for input buffer offset, must be >= 0.");
      } else if (length < 0) {
         throw new JSAFE_InvalidUseException("Invalid value for input length, must be >= 0.");
      } else if (length > input.length - offset) {
         throw new JSAFE_InvalidUseException("Invalid value for input length, must not be greater than the number of available bytes.");
      }
   }

   public static void checkInputOutput(byte[] input, int inOffset, int length, byte[] output, int outOffset)
         throws JSAFE_InputException {
      checkInputRange(input, inOffset, length);
      // Only the output's presence and offset are checked here.
      if (output == null) {
         throw new JSAFE_InputException("Output buffer is null.");
      } else if (outOffset < 0) {
         throw new JSAFE_InputException("Invalid value for output buffer offset, must be >= 0.");
      }
   }

   public static void checkInputOutputUse(byte[] input, int inOffset, int length, byte[] output, int outOffset)
         throws JSAFE_InvalidUseException {
      checkInputRangeUse(input, inOffset, length);
      if (output == null) {
         throw new JSAFE_InvalidUseException("Output buffer is null.");
      } else if (outOffset < 0) {
         throw new JSAFE_InvalidUseException("Invalid value for output buffer offset, must be >= 0.");
      } else if (output.length - outOffset < length) {
         // Requires room for length bytes after outOffset: a 16-byte output at offset 10 fails for
         // length 8, since 6 < 8.
         throw new JSAFE_InvalidUseException("Invalid length for output buffer.");
      }
   }
}
