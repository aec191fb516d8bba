/*
 * Base for algorithm identifiers that keeps the name components, an operation name and the input
 * parameters, and answers the identifier queries from them, leaving getEncoded to subclasses.
 * getFullName and getPath render the same '/'-joined string, e.g. "AES/CBC" for {"AES","CBC"}.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;

abstract class AlgorithmBase implements AlgorithmIdentifier {
   /**
    * Components of the full name; the one-name constructor wraps its argument as a single element.
    */
   String[] names;
   String name;
   AlgInputParams params;

   AlgorithmBase(String name, String oname, AlgInputParams params) {
      this.names = new String[]{name};
      this.name = oname;
      this.params = params;
   }

   AlgorithmBase(String[] names, String opName, AlgInputParams params) {
      this.names = names;
      this.name = opName;
      this.params = params;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public String getFullName() {
      return ParamValidator.joinSlashes(this.names);
   }

   @Override
   public String getPath() {
      String path = "";

      for (int i = 0; i < this.names.length; i++) {
         if (i > 0) {
            path = path + "/";
         }

         path = path + this.names[i];
      }

      return path;
   }

   @Override
   public Object clone() {
      try {
         // super.clone succeeds because AlgorithmIdentifier extends Cloneable; the shallow copy's
         // names and params are then replaced with CloneUtil results.
         AlgorithmBase clone = (AlgorithmBase)super.clone();
         clone.names = CloneUtil.cloneStrings(this.names);
         clone.params = (AlgInputParams)CloneUtil.cloneObject(this.params);
         return clone;
      } catch (CloneNotSupportedException ex) {
         throw new Error("CloneNotSupported");
      }
   }

   @Override
   public AlgInputParams getParams() {
      return this.params;
   }
}
