/*
 * Joins name components with '/' between them, and tests whether a name is a base name, either
 * alone or followed by a '-' suffix.
 */
package com.rsa.cryptoj.asn1;

public class AlgNameUtil {

   public static String joinPath(String[] components) {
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

   // True if the name equals the prefix exactly or continues with a '-' suffix.
   public static boolean isAlgorithmMatch(String searchString, String substring) {
      // For "AES", "AES-256" matches but "AES256" does not; the length test runs before charAt, so
      // an exact match never indexes past the end.
      return searchString.startsWith(substring) &&
            (searchString.length() == substring.length() || searchString.charAt(substring.length()) == '-');
   }
}
