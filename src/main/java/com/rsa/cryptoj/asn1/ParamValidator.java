/*
 * Component-count and name checks shared by the algorithm-name builders, plus the '/' join used in
 * their results and messages. Parameter counts exclude the first component and fail with
 * JSAFE_InvalidParameterException; name counts include every component and fail with
 * JSAFE_UnimplementedException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public class ParamValidator {

   /**
    * Formats allowed counts for an error message: one value prints alone, otherwise each value but
    * the last is followed by ", " and the last follows " or ", so {1, 4} prints "1,  or 4".
    */
   private static String joinIntList(int[] values) {
      if (values.length == 1) {
         return "" + values[0];
      } else {
         StringBuffer buf = new StringBuffer();

         for (int i = 0; i < values.length - 1; i++) {
            buf.append(values[i]);
            buf.append(", ");
         }

         buf.append(" or ").append(values[values.length - 1]);
         return buf.toString();
      }
   }

   public static void checkParamCount(int expected, String[] components)
         throws JSAFE_InvalidParameterException {
      // {"PKIXPBE","1000"} has one parameter, so checkParamCount(1, ...) passes.
      if (expected != components.length - 1) {
         throw new JSAFE_InvalidParameterException(
               "Incorrect number of parameters: expected " + expected);
      }
   }

   public static String joinSlashes(String[] components) {
      // An empty array yields "", and a single component is returned without any slash.
      StringBuffer buf = new StringBuffer();
      int i = 0;
      while (i < components.length - 1) {
         buf.append(components[i]);
         buf.append("/");
         i++;
      }

      if (i < components.length) {
         buf.append(components[i]);
      }

      return buf.toString();
   }

   public static void checkParamCountAny(int[] expected, String[] components)
         throws JSAFE_InvalidParameterException {
      for (int exp : expected) {
         // Passes on the first allowed count that matches; duplicates in expected do no harm.
         if (components.length - 1 == exp) {
            return;
         }
      }

      throw new JSAFE_InvalidParameterException(
            "Incorrect number of parameters: expected " + joinIntList(expected));
   }

   public static void checkNameCount(int expected, String[] components)
         throws JSAFE_UnimplementedException {
      if (expected != components.length) {
         throw new JSAFE_UnimplementedException("Algorithm not supported: " + joinSlashes(components));
      }
   }

   public static void checkAlgEquals(String expected, String actual)
         throws JSAFE_UnimplementedException {
      // Case-insensitive; a null actual never matches and throws.
      if (!expected.equalsIgnoreCase(actual)) {
         throw new JSAFE_UnimplementedException("Algorithm not supported: " + actual);
      }
   }

   public static void checkNameCountAny(int[] expected, String[] components)
         throws JSAFE_UnimplementedException {
      for (int exp : expected) {
         if (components.length == exp) {
            return;
         }
      }

      throw new JSAFE_UnimplementedException("Algorithm not supported: " + joinSlashes(components));
   }
}
